/*
 * On click, forwards the post bound to a video player holder to a PostActionListener in its
 * simple-post form. The item is read from the holder at click time rather than captured at
 * construction, so a holder rebound to a new item reports that item. Both kind branches behave the
 * same.
 */
package app.ui.videoplayer;

import android.view.View;

import app.feed.PlayablePost;
import com.lorlevex.news.server.json.golang.Post;
import listeners.PostActionListener;

public final class PostShareClickListener implements View.OnClickListener {
    // Selects which of the click actions this listener performs
    public final int kind;
    public final VideoPlayerViewHolder holder;
    public final PostActionListener listener;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                VideoPlayerViewHolder videoPlayerViewHolder = this.holder;
                PlayablePost playablePost = videoPlayerViewHolder.item;
                // Only a server Post can be converted. Any other PlayablePost, a null item or a
                // null listener makes the click do nothing.
                Post post = playablePost instanceof Post ? (Post) playablePost : null;
                if (post == null || this.listener == null) {
                    return;
                }
                this.listener.onSimplePostClicked(post.asSimplePost());
                return;
            default:
                VideoPlayerViewHolder videoPlayerViewHolder2 = this.holder;
                PlayablePost playablePost2 = videoPlayerViewHolder2.item;
                Post post2 = playablePost2 instanceof Post ? (Post) playablePost2 : null;
                if (post2 == null || this.listener == null) {
                    return;
                }
                this.listener.onSimplePostClicked(post2.asSimplePost());
                return;
        }
    }

    public PostShareClickListener(VideoPlayerViewHolder videoPlayerViewHolder, PostActionListener postActionListener, int kind) {
        this.kind = kind;
        this.holder = videoPlayerViewHolder;
        this.listener = postActionListener;
    }
}
