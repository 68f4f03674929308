/*
 * Links a group item to its showcase through the showcase's id string.
 */
package model;

public class ShowcaseGroupItem {
    private String showcaseId;

    public String getShowcaseId() { return showcaseId; }
}
