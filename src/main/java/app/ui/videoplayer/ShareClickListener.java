/*
 * Reports a post action to a PostEventListener on clicks delivered through the base class's
 * onThrottledClick, always passing the post and bookmark-count holder fixed at construction. Kind
 * maps to the action code as 0→0, 1→1, 2→2, 3→0, 4→3, and any other value →2. Only kind 1 also
 * logs analytics events first.
 */
package app.ui.videoplayer;

import android.view.View;

import app.bridge3.AppHelper;
import app.container.AppContainer;
import app.feed.PostEventListener;
import app.feed.ThrottledClickListener;
import com.lorlevex.news.features.search.PostCountBookmarks;
import com.lorlevex.news.server.json.top.SimplePost;

public final class ShareClickListener extends ThrottledClickListener {
    // Selects which post action is reported; 1 also logs share events
    public final int kind;
    public final PostEventListener communicator;
    public final SimplePost result;
    public final PostCountBookmarks holder;

    public ShareClickListener(PostEventListener postEventListener, SimplePost simplePost, PostCountBookmarks postCountBookmarks, int kind) {
        this.kind = kind;
        this.communicator = postEventListener;
        this.result = simplePost;
        this.holder = postCountBookmarks;
    }

    @Override // app.feed.ThrottledClickListener
    public final void onThrottledClick(View view) {
        switch (this.kind) {
            case 0:
                this.communicator.onPostCountChanged(this.result, this.holder, 0);
                return;
            case 1:
                // The helper is looked up from the app container on each share click rather than
                // kept in a field.
                AppHelper container = AppContainer.Companion.getAppHelper();
                // Two events are logged per share, one named for the feed and one for the total,
                // before the listener is told.
                container.getInstance().getAppDataStore().logEvent("share_click_feed");
                container.getInstance().getAppDataStore().logEvent("share_click_total");
                this.communicator.onPostCountChanged(this.result, this.holder, 1);
                return;
            case 2:
                this.communicator.onPostCountChanged(this.result, this.holder, 2);
                return;
            case 3:
                this.communicator.onPostCountChanged(this.result, this.holder, 0);
                return;
            case 4:
                this.communicator.onPostCountChanged(this.result, this.holder, 3);
                return;
            default:
                this.communicator.onPostCountChanged(this.result, this.holder, 2);
                return;
        }
    }
}
