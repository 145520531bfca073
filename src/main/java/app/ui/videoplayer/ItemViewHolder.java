/*
 * Adds nothing to NewsItemHolder; both constructor arguments pass straight through.
 */
package app.ui.videoplayer;

import android.view.View;

import app.news.views.NewsItemHolder;

public final class ItemViewHolder extends NewsItemHolder {
    public ItemViewHolder(View view, int i) {
        super(view, i);
    }
}
