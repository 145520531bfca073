/*
 * Reports a click on a term-feed post to the adapter's post-click listener. It passes the post
 * converted to a simple post, along with the count held by the item's post counter.
 */
package app.author.ui;

import android.view.View;

import com.lorlevex.news.server.json.author.TermPost;

public final class TermPostClickListener implements View.OnClickListener {

    public final int mode;

    public final TermFeedAdapter presenter;

    public final TermPost post;

    public final TermFeedItem dispatcher;

    public TermPostClickListener(TermFeedAdapter presenter, TermPost post, TermFeedItem dispatcher, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.post = post;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onClick(View view) {
        // Both branches do the same work, so the mode does not change the result.
        switch (this.mode) {
            case 0:
                TermPost post = this.post;
                TermFeedItem vh = this.dispatcher;

                TermFeedAdapter presenter = this.presenter;
                // The count is read when the click happens, so it reflects any change made to the
                // item after this listener was built.
                presenter.postClickListener.onPostClicked(post.convertToSimplePost(), vh.postCount.count);
                return;
            default:

                TermPost post2 = this.post;
                TermFeedItem vh2 = this.dispatcher;
                TermFeedAdapter presenter2 = this.presenter;
                presenter2.postClickListener.onPostClicked(post2.convertToSimplePost(), vh2.postCount.count);
                return;
        }
    }
}
