/*
 * Holds a shop's domain string, read through one getter.
 */
package model;

public class Shop {
    private String shopDomain;

    public String getShopDomain() { return shopDomain; }
}
