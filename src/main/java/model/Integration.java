/*
 * Looks up integrations by name in Realm's default instance and reports whether each is active and
 * what its JSON config holds. isActive and getConfigValue both go through find, and the named
 * shortcuts pass fixed names to them. matchesConditions and Condition decide whether a product
 * satisfies a list of field rules.
 */
package model;

import io.realm.Realm;
import io.realm.annotations.PrimaryKey;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class Integration {
    @PrimaryKey
    private String name;
    private boolean active;
    private String config;

    private static Integration find(String name) {
        // Gets the default Realm on each call and returns the first row with that name, or null if
        // there is none.
        return Realm.getDefaultInstance().where(Integration.class).equalTo("name", name).findFirst();
    }

    public static boolean isActive(String name) {
        Integration integration = find(name);
        // A missing integration counts as inactive instead of throwing.
        return integration != null && integration.active;
    }

    public static boolean isAdjustActive() { return isActive("adjust"); }
    public static boolean isKlaviyoActive() { return isActive("klaviyo"); }
    public static boolean isAppsFlyerActive() { return isActive("appsflyer"); }
    public static boolean isFacebookActive() { return isActive("facebook"); }
    public static boolean isBranchActive() { return isActive("branch"); }
    public static boolean isGoogleAnalyticsActive() { return isActive("firebase"); }
    public static boolean isEventTrackerActive() { return isActive("eventtracker"); }
    public static boolean isZakekeActive() { return isActive("zakeke"); }
    public static boolean isPushEventsActive() { return isActive("pushevents"); }
    public static String getFacebookAppId() { return getConfigValue("facebook", "appId"); }
    public static String getJsonConfig(String name, String key) { return getConfigValue(name, key); }
    /**
     * Throws NullPointerException if provider is null; a missing config value just gives false.
     */
    public static boolean isSizeChartProvider(String provider) { return provider.equals(getConfigValue("sizechart", "provider")); }

    /** Whether the product meets all the conditions (conditionMatch "all") or any of them; none always match. */
    public static boolean matchesConditions(Product product, Variant variant, List<Condition> conditions, String conditionMatch) {
        // A null or empty list matches every product, before conditionMatch is even checked.
        if (conditions == null || conditions.isEmpty()) {
            return true;
        }
        int met = 0;
        for (Condition condition : conditions) {
            if (condition.matches(product)) {
                met++;
            }
        }
        // Any value other than "any", including null, requires every condition to hold: with 3
        // conditions and 2 met, "any" gives true and anything else gives false.
        return "any".equals(conditionMatch) ? met > 0 : met == conditions.size();
    }

    /** field: tag, collection, type, vendor or title; relation: equals or contains, ignoring case. */
    public static class Condition {
        private String field;
        private String relation;
        private String value;

        boolean matches(Product product) {
            // Tags and collections are checked value by value. Type, vendor and any other field
            // name are wrapped as a single value, so an unknown field falls back to the title.
            List<String> values = "tag".equals(field) ? product.getTags() : "collection".equals(field) ? product.getCollections()
                    : Arrays.asList("type".equals(field) ? product.getProductType() : "vendor".equals(field) ? product.getVendor() : product.getTitle());
            for (String v : values) {
                // Null entries are skipped. Any relation other than "contains" compares whole
                // values ignoring case, and a null condition value throws only under "contains".
                if (v != null && ("contains".equals(relation) ? v.toLowerCase().contains(value.toLowerCase()) : v.equalsIgnoreCase(value))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The config value under key as text (a JSON array or object stays JSON), or null. */
    public static String getConfigValue(String name, String key) {
        Integration integration = find(name);
        if (integration == null || integration.config == null) {
            return null;
        }
        try {
            // opt returns null for a missing key, and nested arrays or objects come back as their
            // JSON text; invalid config JSON is caught and gives null.
            Object value = new JSONObject(integration.config).opt(key);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
