/*
 * One product option as a name and value pair, Serializable so it can go through Java
 * serialization.
 */
package model;

import java.io.Serializable;

public class SelectedOption implements Serializable {
    private String name;
    private String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
