/*
 * Listens to a player on behalf of VerticalVideoFragment. While a post is current, it sums playing
 * time into the fragment's accumulatedPlayMs, using playStartMs as the start mark. On the first
 * ready state it attaches the player to the view holder on screen.
 */
package app.home;

import android.os.SystemClock;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.videoplayer.BaseVideoViewHolder;
import bindings.ContentItemBinding;

public final class PlayerStateListener
        implements Player.Listener {

    public final VerticalVideoFragment fragment;

    public PlayerStateListener(VerticalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // With no current post, playing changes are ignored and no time is counted.
        if (this.fragment.currentPost != null) {
            if (isPlaying) {
                // A value of 0 marks that no timing is running; a repeated playing event keeps the
                // first start mark.
                if (this.fragment.playStartMs == 0L) {
                    this.fragment.playStartMs = SystemClock.elapsedRealtime();
                }
            } else if (this.fragment.playStartMs > 0L) {

                long currentMs = SystemClock.elapsedRealtime();

                // Example: started at 10,000 ms and paused at 14,500 ms adds 4,500 ms, then the
                // mark resets to 0.
                this.fragment.accumulatedPlayMs += currentMs - this.fragment.playStartMs;
                this.fragment.playStartMs = 0L;
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // 3 is the ready state; attach the visible player once.
        if (state == 3 && !this.fragment.isInitialized) {
            // Set before the lookups, so if the binding, layout manager or holder is missing, the
            // attach is not retried on a later ready state.
            this.fragment.isInitialized = true;

            ContentItemBinding binding = this.fragment.binding;
            if (binding != null) {
                RecyclerView rv = binding.recyclerView;
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();

                LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ?
                        (LinearLayoutManager) layoutManager :
                        null;

                if (linearLayoutManager != null) {
                    Integer index = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (index == -1) {
                        index = null;
                    }

                    // Prefers the first fully visible item, else the first partly visible one. If
                    // both return -1, nothing is shown and nothing is attached.
                    int position = index != null ?
                            index :
                            linearLayoutManager.findFirstVisibleItemPosition();
                    if (position != -1) {
                        RecyclerView.ViewHolder holderTmp = rv.findViewHolderForAdapterPosition(position);
                        BaseVideoViewHolder videoViewHolder =
                                holderTmp instanceof BaseVideoViewHolder ?
                                        (BaseVideoViewHolder) holderTmp :
                                        null;

                        // Only video holders that have a player view are attached.
                        if (videoViewHolder != null && videoViewHolder.playerView != null) {
                            this.fragment.attachPlayerView(videoViewHolder.playerView);
                        }
                    }
                }
            }
        }
    }
}
