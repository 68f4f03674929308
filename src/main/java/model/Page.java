/*
 * A page kept in Realm; title and body are its only getters.
 */
package model;

import io.realm.annotations.PrimaryKey;

public class Page {
    /**
     * insertOrUpdate replaces a stored page with this same id.
     */
    @PrimaryKey
    private String id;
    private String handle;
    private String title;
    private String body;

    public String getTitle() { return title; }
    public String getBody() { return body; }
}
