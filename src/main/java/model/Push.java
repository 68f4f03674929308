/*
 * A push message record keyed by type through Realm's primary key, holding an image address, body
 * text, a click address and a delay in minutes.
 */
package model;

import io.realm.annotations.PrimaryKey;

public class Push {
    @PrimaryKey
    private String type;
    private String imageUrl;
    private String body;
    private String clickUrl;
    private long delayMinutes;

    public String getType() { return type; }
    public String getImageUrl() { return imageUrl; }
    public String getBody() { return body; }
    public String getClickUrl() { return clickUrl; }
    public long getDelayMinutes() { return delayMinutes; }
}
