/*
 * Opens a post on click by converting it with AppUtils.toSimplePost and handing the result to the
 * listener's onSimplePostClicked. A null listener makes the click a no-op, and the conversion is
 * skipped in that case too.
 */
package app.ui.videoplayer;

import android.view.View;

import app.feed.PlayablePost;
import app.util3.AppUtils;
import listeners.PostActionListener;

public final class PostOpenClickListener implements View.OnClickListener {
    // Selects which of the click actions this listener performs
    public final int kind;
    public final PlayablePost post;
    public final PostActionListener listener;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PostActionListener postActionListener = this.listener;
                if (postActionListener != null) {
                    postActionListener.onSimplePostClicked(AppUtils.toSimplePost(this.post));
                    return;
                }
                return;
            // Any non-zero kind lands here and does exactly what kind 0 does.
            default:
                PostActionListener postActionListener2 = this.listener;
                if (postActionListener2 != null) {
                    postActionListener2.onSimplePostClicked(AppUtils.toSimplePost(this.post));
                    return;
                }
                return;
        }
    }

    public PostOpenClickListener(PostActionListener postActionListener, PlayablePost playablePost, int kind) {
        this.kind = kind;
        this.listener = postActionListener;
        this.post = playablePost;
    }
}
