/*
 * Distinguishes bullet items from ordered items for the list-item-type render property.
 */
package app.markdown2;

public enum ListType {
    BULLET,
    ORDERED
}
