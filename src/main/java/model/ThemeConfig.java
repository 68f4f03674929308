package model;

public class ThemeConfig {
    private boolean quantityHidden;

    public boolean isQuantityHidden() { return quantityHidden; }
}
