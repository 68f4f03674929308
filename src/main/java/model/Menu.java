/*
 * A menu's id, readable through getId; no setter or constructor assigns it.
 */
package model;

public class Menu {
    private String id;

    public String getId() { return id; }
}
