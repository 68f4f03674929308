package models;

import java.io.Serializable;

/** A sort of the list: its title and the Storefront sort key, ascending unless reversed. */
public class SortOption implements Serializable {
    private String title;
    private String sortKey;
    private boolean reverse;

    public SortOption(String title, String sortKey, boolean reverse) {
        this.title = title;
        this.sortKey = sortKey;
        this.reverse = reverse;
    }

    public String getTitle() { return title; }
    public String getSortKey() { return sortKey; }
    public boolean isReverse() { return reverse; }
}
