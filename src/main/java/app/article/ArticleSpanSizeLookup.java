/*
 * Gives each grid position its column span: leading rows span all columns, and later rows span by
 * their view type.
 */
package app.article;

import jm.ArticleDetailFragment;

public final class ArticleSpanSizeLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {
    public final PostItemBuilder items;
    public final ArticleDetailFragment fragment;

    public ArticleSpanSizeLookup(PostItemBuilder items, ArticleDetailFragment fragment) {
        super();
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        // Positions below the item count plus one span all columns. With 3 items, positions 0 to 3
        // are full width and position 4 goes on to the view type check.
        int itemCount = items.items.size() + 1;
        ArticleDetailFragment f = fragment;

        if (position < itemCount) {
            return f.columnCount;
        }

        ArticleAdapter adapter = f.contentAdapter;
        if (adapter != null) {
            int viewType = adapter.getItemViewType(position);
            switch (viewType) {
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                    // Types 100, 101 and 102 take one column; 103, 104 and every type outside 100
                    // to 104 span all columns.
                    return (viewType == 103 || viewType == 104) ? f.columnCount : 1;
            }
            return f.columnCount;
        }

        // Without a content adapter, later positions take a single column.
        return 1;
    }
}
