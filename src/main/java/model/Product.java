/*
 * A Realm-stored, serializable product keyed by shopifyId. It holds texts, prices, currency,
 * flags, and lists of tags, collections, variants, media and metafields. The price getters turn
 * nullable Doubles into display text through formatPrice. getVariantTypes folds the variants'
 * selected options into a list of option names, each with its distinct values, and equals and
 * hashCode use only shopifyId.
 */
package model;

import android.text.TextUtils;

import com.belrito.base.model.Media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import io.realm.RealmList;
import io.realm.annotations.PrimaryKey;

public class Product implements Serializable {
    @PrimaryKey
    private String shopifyId;
    private String title;
    private String vendor;
    private String productType;
    private String description;
    private String imageUrl;
    private Double price;
    private Double compareAtPrice;
    private String currencyCode;
    private boolean availableForSale;
    private boolean favorite;
    /**
     * The lists start empty rather than null, so a fresh object's lists can be iterated straight
     * away.
     */
    private RealmList<String> tags = new RealmList<>();
    private RealmList<String> collections = new RealmList<>();
    private RealmList<Variant> variants = new RealmList<>();
    private RealmList<Media> media = new RealmList<>();
    private RealmList<Metafield> metafields = new RealmList<>();

    public String getShopifyId() { return shopifyId; }
    public String getTitle() { return title; }
    public String getVendor() { return vendor; }
    public String getProductType() { return productType; }
    public String getDescription() { return description; }
    public String getImageUrl() { return imageUrl; }
    public Double getPrice() { return price; }
    /**
     * A null price becomes 0 here for arithmetic, while getFormattedPrice gives an empty string
     * for it.
     */
    public double getPriceAmount() { return price == null ? 0 : price; }
    public Double getCompareAtPriceValue() { return compareAtPrice; }
    public String getCurrencyCode() { return currencyCode; }
    public boolean isAvailableForSale() { return availableForSale; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public RealmList<String> getTags() { return tags; }
    /**
     * Tags ["sale","new"] give "sale,new", and no tags give an empty string.
     */
    public String getTagsText() { return TextUtils.join(",", tags); }
    public RealmList<String> getCollections() { return collections; }
    public RealmList<Variant> getVariants() { return variants; }
    public RealmList<Media> getMedia() { return media; }
    public RealmList<Metafield> getMetafields() { return metafields; }

    public String getFormattedPrice() { return formatPrice(price, currencyCode); }

    public String getFormattedCompareAtPrice() {
        // A missing or zero compare-at price yields an empty string instead of a formatted zero.
        return compareAtPrice == null || compareAtPrice == 0 ? "" : formatPrice(compareAtPrice, currencyCode);
    }

    /** The option names of the variants, in order, each with its distinct values. */
    public List<VariantType> getVariantTypes() {
        // The LinkedHashMap keeps option names in the order they are first seen across the
        // variants.
        LinkedHashMap<String, VariantType> types = new LinkedHashMap<>();
        for (Variant variant : variants) {
            for (SelectedOption option : variant.getSelectedOptions()) {
                VariantType type = types.get(option.getName());
                if (type == null) {
                    type = new VariantType(option.getName());
                    types.put(option.getName(), type);
                }
                // Values keep first-seen order without repeats: variants (S, Red), (M, Red) and
                // (S, Blue) give Size [S, M] and Color [Red, Blue].
                if (!type.getValues().contains(option.getValue())) {
                    type.getValues().add(option.getValue());
                }
            }
        }
        return new ArrayList<>(types.values());
    }

    public static class Metafield implements Serializable {
        private String namespace;
        private String key;
        private String value;

        public String getNamespace() { return namespace; }
        public String getKey() { return key; }
        public String getValue() { return value; }
    }

    /** The same stored product, as Realm's objects of one row are, whichever copy was fetched. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Product && Objects.equals(shopifyId, ((Product) other).shopifyId);
    }

    @Override
    public int hashCode() {
        // Hashes by shopifyId to stay consistent with equals; a null id hashes to 0.
        return Objects.hashCode(shopifyId);
    }

    public static String formatPrice(Double amount, String currencyCode) {
        // Locale.US fixes a dot as the decimal mark and two decimals: 12.5 with "EUR" gives "12.50
        // EUR", and a null amount gives an empty string.
        return amount == null ? "" : String.format(Locale.US, "%.2f %s", amount, currencyCode);
    }
}
