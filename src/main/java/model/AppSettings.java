/*
 * Holds app-wide settings as read-only fields. These are feature switches for feedback, recently
 * viewed items, quick sort, abandoned carts, zero-based paging and search filtering, plus text
 * values: a tracking URL, storefront catalog, API base path and feedback email. There are no
 * setters, so the values must be written to the fields by some other means.
 */
package model;

public class AppSettings {
    private boolean feedbackEnabled;
    private boolean recentlyViewedEnabled;
    private boolean quickSortEnabled;
    private boolean abandonCartEnabled;
    private String trackingUrl;
    private String storefrontCatalog;
    private boolean zeroBasedPaging;
    private boolean searchFilterEnabled;
    private String apiBasePath;
    private String feedbackEmail;

    public boolean isFeedbackEnabled() { return feedbackEnabled; }
    public boolean isRecentlyViewedEnabled() { return recentlyViewedEnabled; }
    public boolean isQuickSortEnabled() { return quickSortEnabled; }
    public boolean isAbandonCartEnabled() { return abandonCartEnabled; }
    public String getTrackingUrl() { return trackingUrl; }
    public String getStorefrontCatalog() { return storefrontCatalog; }
    public boolean isZeroBasedPaging() { return zeroBasedPaging; }
    public boolean isSearchFilterEnabled() { return searchFilterEnabled; }
    public String getApiBasePath() { return apiBasePath; }
    public String getFeedbackEmail() { return feedbackEmail; }
}
