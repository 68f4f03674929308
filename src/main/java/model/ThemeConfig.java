package model;

public class ThemeConfig {
    private boolean quantityHidden;
    private String themeColor;
    private String buttonColor;
    private String buttonTextColor;

    public boolean isQuantityHidden() { return quantityHidden; }
    public String getThemeColor() { return themeColor; }
    public String getButtonColor() { return buttonColor; }
    public String getButtonTextColor() { return buttonTextColor; }
}
