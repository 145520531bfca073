/*
 * Names the render properties that the markdown renderers store before setting spans, each keyed
 * by a fixed string.
 */
package app.markdown2;

import render.RenderProp;

public abstract class RenderKeys {

    public static final RenderProp LIST_ITEM_TYPE = new RenderProp("list-item-type");

    /**
     * Holds the number of enclosing list items, 0 for an item with none.
     */
    public static final RenderProp BULLET_LIST_ITEM_LEVEL = new RenderProp("bullet-list-item-level");

    /**
     * Holds the ordered-list count as it was before being incremented for the next item.
     */
    public static final RenderProp ORDERED_LIST_ITEM_NUMBER = new RenderProp("ordered-list-item-number");

    public static final RenderProp HEADING_LEVEL = new RenderProp("heading-level");

    public static final RenderProp LINK_DESTINATION = new RenderProp("link-destination");

    public static final RenderProp PARAGRAPH_IS_IN_TIGHT_LIST = new RenderProp("paragraph-is-in-tight-list");

    public static final RenderProp CODE_BLOCK_INFO = new RenderProp("code-block-info");

}
