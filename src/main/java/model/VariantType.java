/*
 * One option name with its values. The list starts empty, and callers fill it through the list
 * that getValues returns.
 */
package model;

import java.util.ArrayList;

public class VariantType {
    private final String name;
    private final ArrayList<String> values = new ArrayList<>();

    public VariantType(String name) { this.name = name; }

    public String getName() { return name; }
    public ArrayList<String> getValues() { return values; }
}
