/*
 * Forwards a click on a post's action control to the adapter's action listener, with the mode
 * fixed at construction picking share, open or save for the post held by the listener.
 */
package app.author.ui;

import android.view.View;

import app.podcast.TermPostActions;

import com.lorlevex.news.server.json.author.TermPost;

public final class TermPostActionListener implements View.OnClickListener {

    public final int mode;

    public final TermFeedAdapter presenter;

    public final TermPost post;

    public TermPostActionListener(TermFeedAdapter presenter, TermPost post, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.post = post;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 shares by id, title and link, mode 1 opens, and every other mode saves.
        switch (this.mode) {
            case 0:
                // The listener is read from the adapter when the click happens, so it must be set
                // before the first click.
                TermPostActions actionClickListener = this.presenter.actionClickListener;
                TermPost post = this.post;
                actionClickListener.onPostShared(post.id(), post.title(), post.getLink());
                return;
            case 1:
                this.presenter.actionClickListener.onPostOpened(this.post);
                return;
            default:
                this.presenter.actionClickListener.onPostSaved(this.post);
                return;
        }
    }
}
