/*
 * An enum with two font choices, DEFAULT and MEDIUM.
 */
package model;

public enum FontType {
    DEFAULT, MEDIUM
}
