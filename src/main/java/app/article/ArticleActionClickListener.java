/*
 * Handles two kinds of click on an article detail screen, chosen by the type given at
 * construction. Type 0 logs like or unlike analytics, sends a LikeButton event through the
 * fragment's save tracker when one is set, and records a view through the fragment's view model.
 * Any other type logs comment analytics and loads comments only while the shared holder marks them
 * clickable. Clicks reach this code through onThrottledClick from the throttled base class.
 */
package app.article;

import jm.ArticleDetailFragment;

import android.view.View;

import app.analytics.PageTrackingAttributes;
import app.dispatch2.EventTracker;
import app.feed.ThrottledClickListener;
import app.bridge2.TaggedDelegate;
import app.bridge2.TrackerCallback;

public final class ArticleActionClickListener extends ThrottledClickListener {
    public final EventTracker analytics;
    public final ArticleDetailFragment fragment;
    /**
     * Read at click time rather than copied, so each click sees the current liked and clickable
     * values.
     */
    public final NewsActionsHolder state;
    /**
     * 0 selects the like path; every other value falls to the comment path.
     */
    public final int type;

    public ArticleActionClickListener(NewsActionsHolder newsActionsHolder, EventTracker eventTracker, ArticleDetailFragment detailFragment, int type) {
        super();
        this.type = type;
        this.state = newsActionsHolder;
        this.analytics = eventTracker;
        this.fragment = detailFragment;
    }

    @Override
    public final void onThrottledClick(View view) {
        switch (this.type) {
            case 0:
                boolean isLiked = this.state.liked;
                EventTracker tracker = this.analytics;
                // The event names follow the state before the click: a post not yet liked logs
                // like events, an already liked post logs unlike events.
                if (!isLiked) {
                    tracker.logEvent("like_click_details");
                    tracker.logEvent("like_click_total");
                } else {
                    tracker.logEvent("unlike_cick_detailes");
                    tracker.logEvent("unlike_click_total");
                }
                ArticleDetailFragment detailFragment = this.fragment;
                TrackerCallback saveActionSheet = detailFragment.saveTracker;
                // The tracker is optional; with none set the tracking call is skipped, but the
                // view is still recorded below.
                if (saveActionSheet != null) {
                    PageTrackingAttributes defaultTracker = detailFragment.defaultConfig();
                    ((com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2) saveActionSheet.getTarget()).n("LikeButton", "ArticlePageButton", "Like", (String) null, (String) null, (String) null, defaultTracker);
                }
                NotificationViewModel vm = detailFragment.articleViewModel;
                // recordViewOnce gets the fragment's articleId only when the view model exists;
                // otherwise the click ends after analytics.
                if (vm != null) {
                    vm.repository.recordViewOnce(detailFragment.articleId);
                    return;
                }
                return;
            default:
                EventTracker tracker2 = this.analytics;
                tracker2.logEvent("comment_click_details");
                tracker2.logEvent("comment_click_total");
                // Comment analytics are logged on every click, even when clickable is false and
                // comments are not loaded.
                if (this.state.clickable) {
                    this.fragment.loadComments();
                    return;
                }
                return;
        }
    }
}
