/*
 * A category's id and title, with getters only.
 */
package model;

public class Category {
    private String id;
    private String title;

    public String getId() { return id; }
    public String getTitle() { return title; }
}
