/*
 * Starts playback of a video row when its thumbnail is tapped. The host first receives the row's
 * player view. If the host then accepts the post via shouldConsumeTap, the thumbnail, play icon
 * and spinner are hidden. Otherwise the spinner shows and the holder is registered as the player
 * listener, so later state callbacks update the row. In both cases the host is then told the view
 * is attached.
 */
package app.ui.videoplayer;

import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import app.feed.PlayablePost;
import app.feed.ThrottledClickListener;
import app.home.VideoContainer;

public final class ThumbnailClickListener extends ThrottledClickListener {
    public final VideoViewHolder holder;
    public final PlayablePost post;
    public final boolean playMuted;

    public ThumbnailClickListener(VideoViewHolder videoViewHolder, PlayablePost playablePost, boolean playMuted) {
        this.holder = videoViewHolder;
        this.post = playablePost;
        this.playMuted = playMuted;
    }

    @Override // app.feed.ThrottledClickListener
    public final void onThrottledClick(View view) {
        VideoViewHolder videoViewHolder = this.holder;
        View view2 = videoViewHolder.loadingProgressBar;
        VideoContainer videoContainer = videoViewHolder.host;
        PlayerView playerView = videoViewHolder.playerView;
        videoContainer.attachPlayerView(playerView);
        if (videoContainer.shouldConsumeTap(this.post, this.playMuted)) {
            videoViewHolder.thumbnailView.setVisibility(View.GONE);
            videoViewHolder.playIconView.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else {
            view2.setVisibility(View.VISIBLE);
            Player player = playerView.getPlayer();
            if (player != null) {
                // Removing before adding keeps the holder registered only once, even after
                // repeated taps.
                player.removeListener(videoViewHolder);
                player.addListener(videoViewHolder);
            }
        }
        videoContainer.onViewAttached(videoViewHolder);
    }
}
