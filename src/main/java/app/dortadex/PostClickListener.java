/*
 * Opens a post when a view is clicked. It converts the stored TermPost to its simple form and
 * hands it, with the feed item's post count, to the adapter's post callback. The two switch
 * branches are identical, so `type` does not change behaviour.
 */
package app.dortadex;

import android.view.View;

import app.author.ui.TermFeedItem;
import com.lorlevex.news.server.json.author.TermPost;

public final class PostClickListener implements View.OnClickListener {
    // Selects the variant; every variant opens the clicked post.
    public final int type;
    public final DortaDexAdapter adapter;
    public final TermPost post;
    public final TermFeedItem feedItem;

    public PostClickListener(DortaDexAdapter dortaDexAdapter, TermPost termPost, TermFeedItem termFeedItem, int type) {
        this.type = type;
        this.adapter = dortaDexAdapter;
        this.post = termPost;
        this.feedItem = termFeedItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                // The post count is read at click time, not at construction, so a count updated
                // after binding is the one passed on.
                this.adapter.postCallback.openPost(this.post.convertToSimplePost(), this.feedItem.postCount.value);
                return;
            default:
                this.adapter.postCallback.openPost(this.post.convertToSimplePost(), this.feedItem.postCount.value);
                return;
        }
    }
}
