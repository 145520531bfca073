/*
 * ArticleEmbedViewHolder subtype that adds nothing beyond the item view.
 */
package app.article;

import android.view.View;

public final class PlaceholderViewHolder extends ArticleEmbedViewHolder {
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
