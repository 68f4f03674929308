/*
 * Countdown data for a category. hideWhenFinished is a boxed Boolean, so callers must handle null
 * as well as true and false.
 */
package model;

public class Countdown {
    private String categoryId;
    private String endDate;
    private Boolean hideWhenFinished;
    private String textColor;

    public String getCategoryId() { return categoryId; }
    public String getEndDate() { return endDate; }
    public Boolean getHideWhenFinished() { return hideWhenFinished; }
    public String getTextColor() { return textColor; }
}
