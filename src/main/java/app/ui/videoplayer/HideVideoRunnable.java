/*
 * Hides a video holder's play/pause button in two steps chosen by kind. Kind 0 animates the
 * button's alpha to 0 and, when that animation ends, runs a new instance with kind 1, which sets
 * the button to GONE. A null button or a null animator step ends the run silently.
 */
package app.ui.videoplayer;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class HideVideoRunnable implements Runnable {
    // 0 fades the button out, any other value hides it
    public final int kind;
    public final VideoPlayerViewHolder holder;

    public HideVideoRunnable(VideoPlayerViewHolder videoPlayerViewHolder, int kind) {
        this.kind = kind;
        this.holder = videoPlayerViewHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                VideoPlayerViewHolder videoPlayerViewHolder = this.holder;
                View view = videoPlayerViewHolder.getPlayPauseButton();
                if (view != null) {
                    ViewPropertyAnimator animate = view.animate();
                    if (animate != null) {
                        ViewPropertyAnimator alpha = animate.alpha(0.0f);
                        if (alpha != null) {
                            // GONE is deferred to the end action so the fade can be seen; setting
                            // it at once would make the button vanish without animating.
                            ViewPropertyAnimator withEndAction = alpha.withEndAction(new HideVideoRunnable(videoPlayerViewHolder, 1));
                            if (withEndAction != null) {
                                withEndAction.start();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Every kind except 0 takes this branch.
            default:
                View view2 = this.holder.getPlayPauseButton();
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
