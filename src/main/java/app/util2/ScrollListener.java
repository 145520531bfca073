/*
 * Once scrolling settles, runs the same visible-video update as the delayed kind 0 dispatch. It
 * passes the recycler reporting the change plus its stored host, the model's focus flag, the
 * outside-screen flag and the listener.
 */
package app.util2;

import androidx.recyclerview.widget.RecyclerView;

import app.player2.PlaybackSettingsViewModel;
import app.util4.AppUtils;
import listeners.PostActionListener;
import app.home.VideoContainer;

/**
 * Rechecks autoplay whenever the list becomes idle.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final boolean isOutSideScreenVisible;
    public final VideoContainer host;
    public final PlaybackSettingsViewModel model;
    public final PostActionListener listener;

    /**
     * One instance can serve several lists, because the recycler comes from each callback rather
     * than from a field.
     */
    public ScrollListener(VideoContainer videoContainer, PlaybackSettingsViewModel playbackSettingsViewModel, boolean isOutSideScreenVisible, PostActionListener postActionListener) {
        this.host = videoContainer;
        this.model = playbackSettingsViewModel;
        this.isOutSideScreenVisible = isOutSideScreenVisible;
        this.listener = postActionListener;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Every other state skips the autoplay check.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // hasFocus is read at each idle event, so focus changes after construction take
            // effect; the outside-screen flag is fixed at construction.
            AppUtils.updateVisibleVideoPlayback(recyclerView, this.host, this.model.hasFocus, this.isOutSideScreenVisible, this.listener);
        }
    }
}
