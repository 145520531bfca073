/*
 * An empty abstract base type with no members of its own.
 */
package app.article;

public abstract class ItemBase {
}
