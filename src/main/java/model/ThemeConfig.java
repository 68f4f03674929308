/*
 * Theme settings: colours as strings, switches for the quantity field, page services and
 * recommended products, a variant selector and inventory display mode, an instalment count, and
 * the product page config. The nested types form a chain. ProductPageConfig holds
 * DescriptionBlocks, and each block points through its BlockSource at a page, either by numeric id
 * or by a metafield namespace and key.
 */
package model;

import java.util.List;

public class ThemeConfig {
    private boolean quantityHidden;
    /**
     * These colour strings go to Color.parseColor in CommonFunctions, which substitutes a default
     * only when a value is null, so a set value must be a colour text it can read, such as
     * #RRGGBB.
     */
    private String themeColor;
    private String buttonColor;
    private String buttonTextColor;
    private String variantSelectorType;
    private String inventoryDisplayMode;
    private boolean pageServicesEnabled;
    private boolean recommendedProductsEnabled;
    /**
     * A primitive int, so an absent value reads as 0.
     */
    private int instalmentCount;
    private ProductPageConfig productPageConfig;

    public boolean isQuantityHidden() { return quantityHidden; }
    public String getThemeColor() { return themeColor; }
    public String getButtonColor() { return buttonColor; }
    public String getButtonTextColor() { return buttonTextColor; }
    public String getVariantSelectorType() { return variantSelectorType; }
    public String getInventoryDisplayMode() { return inventoryDisplayMode; }
    public boolean isPageServicesEnabled() { return pageServicesEnabled; }
    public boolean isRecommendedProductsEnabled() { return recommendedProductsEnabled; }
    public int getInstalmentCount() { return instalmentCount; }
    public ProductPageConfig getProductPageConfig() { return productPageConfig; }

    /**
     * Its list is null when the theme gives no description blocks, and PageServicesCompletion then
     * treats it as empty.
     */
    public static class ProductPageConfig {
        private List<DescriptionBlock> descriptionBlocks;

        public List<DescriptionBlock> getDescriptionBlocks() { return descriptionBlocks; }
    }

    /** A page shown in the description: type PAGEID (source.pageId) or PAGEREF_METAFIELD (source.namespace, source.key). */
    public static class DescriptionBlock {
        private String type;
        private BlockSource source;

        public String getType() { return type; }
        public BlockSource getSource() { return source; }
    }

    public static class BlockSource {
        /**
         * Boxed so an absent id stays null. PageServicesCompletion reads it for PAGEID blocks, and
         * namespace and key for PAGEREF_METAFIELD blocks.
         */
        private Long pageId;
        private String namespace;
        private String key;

        public Long getPageId() { return pageId; }
        public String getNamespace() { return namespace; }
        public String getKey() { return key; }
    }
}
