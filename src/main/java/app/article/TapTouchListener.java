/*
 * Treats a quick press and release on a link as a tap and reports the post element's text and the
 * URL to the adapter's tracker. The view still receives every event for its own handling.
 */
package app.article;

import android.view.MotionEvent;
import android.view.View;

import app.feed.PlayablePost;

public final class TapTouchListener implements View.OnTouchListener {
    public final PlayablePost article;
    /**
     * Event time of the last press; it starts at 0, so a release with no recorded press is far
     * past the limit and is ignored.
     */
    public long downTime;
    public final ArticleAdapter parent;
    public final String url;

    public TapTouchListener(ArticleAdapter articleAdapter, PlayablePost playablePost, String url) {
        this.parent = articleAdapter;
        this.article = playablePost;
        this.url = url;
    }

    // A release within 100 ms of the press counts as a tap on the link.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The event goes to the view first, so its own handling runs no matter how this method
        // returns.
        view.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        if (action != 0) {
            // Action 1 is ACTION_UP, e.g. a press at 1000 ms and a release at 1080 ms gives 80 ≤
            // 100 and is reported, while a release at 1150 ms is not.
            if (action == 1 && motionEvent.getEventTime() - this.downTime <= 100) {
                this.parent.tracker.onLinkClick(this.article.getHtmlElement().text(), this.url);
                return false;
            }
            return false;
        }
        this.downTime = motionEvent.getEventTime();
        return false;
    }
}
