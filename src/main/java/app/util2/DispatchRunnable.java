/*
 * Runs a deferred job selected by an integer kind. The general constructor stores four untyped
 * slots. The five-argument constructor fixes kind 0 and places recycler, host, settings model and
 * listener in the slots that case 0 casts back from. run reads hasFocus from the model when it
 * runs, not when the runnable is built.
 */
package app.util2;

import androidx.recyclerview.widget.RecyclerView;

import app.player2.PlaybackSettingsViewModel;
import app.util4.AppUtils;
import listeners.PostActionListener;

import app.home.VideoContainer;

/**
 * Runs the job chosen by kind; the object slots hold the types that kind casts them to in run. The
 * library-copy kinds stand in DispatchRunnableLibraryCopies.java, outside the build.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final boolean isOutSideScreenVisible;

    /**
     * Callers must put in each slot the type that their kind casts it to in run.
     */
    public DispatchRunnable(int kind, Object obj, Object obj2, Object obj3, Object obj4, boolean isOutSideScreenVisible) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.isOutSideScreenVisible = isOutSideScreenVisible;
    }

    @Override
    public final void run() {
        // Any kind other than 0 matches no case and does nothing.
        switch (this.kind) {
            case 0:
                // A slot of the wrong type fails here with ClassCastException; a null third slot
                // fails with NullPointerException when hasFocus is read.
                PlaybackSettingsViewModel playbackSettings = (PlaybackSettingsViewModel) this.third;
                PostActionListener postActionListener = (PostActionListener) this.fourth;
                AppUtils.updateVisibleVideoPlayback((RecyclerView) this.first, (VideoContainer) this.second, playbackSettings.hasFocus, this.isOutSideScreenVisible, postActionListener);
                return;
        }
    }

    /**
     * The slot order differs from the argument order: second holds the container and fourth the
     * listener, matching the casts in case 0.
     */
    public DispatchRunnable(RecyclerView recyclerView, PlaybackSettingsViewModel playbackSettingsVM, PostActionListener postActionListener, VideoContainer videoContainer, boolean isOutSideScreenVisible) {
        this.kind = 0;
        this.first = recyclerView;
        this.second = videoContainer;
        this.third = playbackSettingsVM;
        this.isOutSideScreenVisible = isOutSideScreenVisible;
        this.fourth = postActionListener;
    }
}
