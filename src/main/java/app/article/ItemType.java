/*
 * Declares four shared constant instances of an ItemBase subclass that adds no fields or methods
 * of its own.
 */
package app.article;

public final class ItemType extends ItemBase {
    public static final ItemType first = new ItemType();
    public static final ItemType second = new ItemType();
    public static final ItemType third = new ItemType();
    public static final ItemType fourth = new ItemType();
}
