/*
 * A view holder that adds nothing to ArticleDetailViewHolder beyond its own type.
 */
package app.article;

import android.view.View;

public final class HeaderViewHolder extends ArticleDetailViewHolder{
    public HeaderViewHolder(ArticleAdapter articleAdapter, View view) {
        super(articleAdapter, view);
    }

}
