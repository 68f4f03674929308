/*
 * An empty type with no fields or methods, so it carries no data.
 */
package model;

public class ReviewRequest {
}
