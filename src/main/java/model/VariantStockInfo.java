/*
 * A single public flag saying whether a stock message applies.
 */
package model;

public class VariantStockInfo {
    public boolean hasStockMessage;
}
