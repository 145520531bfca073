/*
 * Callbacks for a click on a post at an index, on a link, or on share.
 */
package app.article;

import android.view.View;

import app.feed.PlayablePost;

public interface ArticleItemListener {
    void onItemClick(View view, PlayablePost playablePost, int index);

    void onLinkClick(View view, String link);

    void onShareClick(View view);
}
