/*
 * Routes a click on a post view to the adapter's listener. The action code fixed at construction
 * decides whether the post is shared, opened or saved.
 */
package app.podcast;

import android.view.View;

import com.lorlevex.news.server.json.author.TermPost;

public final class TermPostClickListener implements View.OnClickListener {
    public final int action;

    public final PodcastPostAdapter adapter;

    public final TermPost post;

    public TermPostClickListener(PodcastPostAdapter podcastPostAdapter, TermPost podcastTermPost, int action) {
        this.action = action;
        this.adapter = podcastPostAdapter;
        this.post = podcastTermPost;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
            // Action 0 shares, 1 opens, and any other value, including negatives, saves.
            switch (this.action) {
                case 0:
                    // Sharing passes only the id, title and link rather than the whole post.
                    this.adapter.listener.onPostShared(this.post.id(), this.post.title(), this.post.getLink());
                    return;
                case 1:
                    this.adapter.listener.onPostOpened(this.post);
                    return;
                default:
                    this.adapter.listener.onPostSaved(this.post);
                    return;
            }

    }
}
