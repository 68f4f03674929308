/*
 * A product variant's price, stock and option data, with display strings built by
 * Product.formatPrice. Prices are boxed Doubles, so a missing price can be told apart from zero,
 * and the getters turn a missing price into 0 or an empty string as each needs.
 */
package model;

import java.io.Serializable;

import io.realm.RealmList;

public class Variant implements Serializable {
    private String variantId;
    private String imageUrl;
    private Double price;
    private Double compareAtPrice;
    private String currencyCode;
    private Double unitPrice;
    private String unitPriceMeasure;
    private boolean availableForSale;
    private Integer quantityAvailable;
    private String stockNote;
    /**
     * Starts as an empty list, so a variant built without options still returns a list.
     */
    private RealmList<SelectedOption> selectedOptions = new RealmList<>();

    public String getVariantId() { return variantId; }
    public String getImageUrl() { return imageUrl; }
    /**
     * A missing price reads as 0 here, while getFormattedPrice passes the null price on to
     * Product.formatPrice unchanged.
     */
    public double getPriceAmount() { return price == null ? 0 : price; }
    public String getCurrencyCode() { return currencyCode; }
    public String getFormattedPrice() { return Product.formatPrice(price, currencyCode); }
    /**
     * Empty when there is no compare-at price or it is exactly 0; for example, 12.5 gives
     * Product.formatPrice(12.5, currencyCode).
     */
    public String getFormattedCompareAtPrice() { return compareAtPrice == null || compareAtPrice == 0 ? "" : Product.formatPrice(compareAtPrice, currencyCode); }
    /** e.g. "8.00 USD / 100 g"; empty without a unit price. */
    public String getFormattedUnitPrice() { return unitPrice == null ? "" : Product.formatPrice(unitPrice, currencyCode) + " / " + unitPriceMeasure; }
    public boolean isAvailableForSale() { return availableForSale; }
    public Integer getQuantityAvailable() { return quantityAvailable; }
    /**
     * Returns the same field as getQuantityAvailable under a second name, and either may be null
     * when no count was given.
     */
    public Integer getInventoryQuantity() { return quantityAvailable; }
    public String getStockNote() { return stockNote; }
    public RealmList<SelectedOption> getSelectedOptions() { return selectedOptions; }
}
