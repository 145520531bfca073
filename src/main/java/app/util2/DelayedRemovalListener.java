/*
 * Waits for the first list child to attach, then hands off the autoplay check. It unregisters
 * itself and, one second later on the main thread, passes its stored recycler, host, settings
 * model, listener and flag to a DispatchRunnable of kind 0.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.player2.PlaybackSettingsViewModel;
import listeners.PostActionListener;
import app.home.VideoContainer;

/**
 * When a child attaches, it drops itself from the recycler's listeners and schedules a single delayed kind 0 autoplay
 * pass.
 */
public final class DelayedRemovalListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final boolean isOutSideScreenVisible;
    public final VideoContainer host;
    public final PlaybackSettingsViewModel model;
    public final PostActionListener listener;
    public final RecyclerView recyclerView;

    /**
     * Only stores its arguments; the recycler given here is both the one this listener leaves and
     * the one later scanned.
     */
    public DelayedRemovalListener(RecyclerView recyclerView, PlaybackSettingsViewModel playbackSettingsViewModel, PostActionListener postActionListener, VideoContainer videoContainer, boolean isOutSideScreenVisible) {
        this.recyclerView = recyclerView;
        this.host = videoContainer;
        this.model = playbackSettingsViewModel;
        this.isOutSideScreenVisible = isOutSideScreenVisible;
        this.listener = postActionListener;
    }

    /**
     * Detaches need no action.
     */
    @Override
    public final void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        // Removing the listener first turns later attaches into no-ops, so many rows attaching in
        // one layout schedule only one delayed pass.
        this.recyclerView.removeOnChildAttachStateChangeListener(this);
        // The Handler is bound to the main looper, so the pass runs on the UI thread after 1000
        // ms, whatever thread delivered this callback.
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(this.recyclerView, this.model, this.listener, this.host, this.isOutSideScreenVisible), 1000);
    }
}
