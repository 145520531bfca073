/*
 * Reports a press on a link to the adapter's headerListener, passing the post element's text and
 * the link URL.
 */
package app.article;

import android.view.MotionEvent;
import android.view.View;

import app.feed.PlayablePost;

public final class LinkTouchListener implements View.OnTouchListener {
    public final PlayablePost article;
    public final ArticleAdapter owner;
    public final String url;

    public LinkTouchListener(ArticleAdapter articleAdapter, PlayablePost playablePost, String url) {
        this.owner = articleAdapter;
        this.article = playablePost;
        this.url = url;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, so only the initial press is reported; every path returns
        // false, which leaves the event for the view's normal handling.
        if (motionEvent.getAction() != 0) {
            return false;
        }
        ArticleActionCallbacks articleActionCallbacks = this.owner.headerListener;
        // The adapter may have no listener yet, in which case the press is ignored.
        if (articleActionCallbacks == null) {
            return false;
        }
        articleActionCallbacks.onMessage(this.article.getHtmlElement().text(), this.url);
        return false;
    }
}
