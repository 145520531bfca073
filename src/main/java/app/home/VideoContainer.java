/*
 * Hooks a fragment hosting vertical video can implement. Every method has a default: the boolean
 * ones return false and the rest do nothing, so a container that overrides none never allows
 * playback or consumes taps.
 */
package app.home;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.PlayablePost;

public interface VideoContainer {

    default boolean isPlaybackAllowed() {
        return false;
    }

    default void onVideoHidden() {
        return;
    }

    default void attachPlayerView(PlayerView playerView) {
        return;
    }

    default void onVideoResumed() {
        return;
    }

    default void onPlayingChanged(boolean isPlaying) {
        return;
    }

    default boolean shouldConsumeTap(PlayablePost post, boolean showingTrailer) {
        return false;
    }

    default void onViewAttached(RecyclerView.ViewHolder holder) {
        return;
    }

    default void onViewRecycled(RecyclerView.ViewHolder holder) {
        return;
    }
}
