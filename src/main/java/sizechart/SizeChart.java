/*
 * A size chart entry with title, image, match conditions and a match mode, plus a service address
 * whose host can be changed by the integration config.
 */
package sizechart;

import java.util.List;

import model.Integration;

public class SizeChart {
    /**
     * The default service address that getUrl replaces.
     */
    static final String KIWI = "https://app.kiwisizing.com";

    private String title;
    private String imageUrl;
    private String url;
    private List<Integration.Condition> conditions;
    private String conditionMatch;

    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public List<Integration.Condition> getConditions() { return conditions; }
    public String getConditionMatch() { return conditionMatch; }
    public void setUrl(String url) { this.url = url; }

    /** The sizing service's address comes from the size chart integration's "kiwiUrl" when set. */
    public String getUrl() {
        String address = Integration.getConfigValue("sizechart", "kiwiUrl");
        // Replaces every occurrence of KIWI in url with the configured address, so the default
        // host followed by /c/1 becomes that address followed by /c/1. Without a configured value
        // the stored url is returned unchanged.
        return address == null ? url : url.replace(KIWI, address);
    }
}
