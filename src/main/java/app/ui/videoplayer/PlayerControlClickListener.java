/*
 * Handles clicks on a base video holder's player controls, with the behaviour chosen by kind at
 * construction. Replay restarts the attached player from the start, and the caption kinds only
 * show a toast. Unmute and mute set the player volume and the holder's stored list volume
 * together, then swap the mute, unmute and click-to-unmute buttons. Each path tolerates nulls: a
 * missing player view, player or button skips that step rather than failing.
 */
package app.ui.videoplayer;

import android.view.View;
import android.widget.Toast;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class PlayerControlClickListener implements View.OnClickListener {
    // 0 replays, 1 and 2 report missing captions, 3 and 4 unmute, others mute
    public final int kind;
    public final BaseVideoViewHolder holder;

    public PlayerControlClickListener(BaseVideoViewHolder baseVideoViewHolder, int kind) {
        this.kind = kind;
        this.holder = baseVideoViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Replay needs both a player view and an attached player; if either is missing,
                // the click does nothing.
                PlayerView playerView = this.holder.playerView;
                if (playerView != null) {
                    Player player = playerView.getPlayer();
                    if (player != null) {
                        // Seeking to 0 first makes play start from the beginning rather than from
                        // the current or end position.
                        player.seekTo(0L);
                        player.play();
                        return;
                    }
                    return;
                }
                return;
            // Kinds 1 and 2 show the same toast, with context and text taken from the item view.
            case 1:
                RecyclerView.ViewHolder viewHolder = this.holder;
                Toast.makeText(viewHolder.itemView.getContext(), viewHolder.itemView.getResources().getString(R.string.no_captions_available), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                RecyclerView.ViewHolder viewHolder2 = this.holder;
                Toast.makeText(viewHolder2.itemView.getContext(), viewHolder2.itemView.getResources().getString(R.string.no_captions_available), Toast.LENGTH_SHORT).show();
                return;
            // Kinds 3 and 4 run identical unmute steps at full volume 1.0.
            case 3:
                BaseVideoViewHolder baseVideoViewHolder = this.holder;
                PlayerView playerView2 = baseVideoViewHolder.playerView;
                // Volume and the stored list volume change only when a player is attached. The button
                // visibility below is updated either way.
                if ((playerView2 != null ? playerView2.getPlayer() : null) != null) {
                    // The player is read a second time after the outer check; the nested null
                    // tests guard this second read.
                    PlayerView playerView3 = baseVideoViewHolder.playerView;
                    if (playerView3 != null) {
                        Player player2 = playerView3.getPlayer();
                        if (player2 != null) {
                            player2.setVolume(1.0f);
                        }
                    }
                    // The stored list volume records the choice so that a player attached later
                    // can be set to it.
                    baseVideoViewHolder.videoListConfig.setScrollFraction(1.0f);
                }
                // Unmuted look: both unmute buttons are hidden and the mute button is shown. Each
                // button may be absent and is skipped when null.
                View view2 = baseVideoViewHolder.unmuteButton;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                View view3 = baseVideoViewHolder.clickToUnmuteButton;
                if (view3 != null) {
                    view3.setVisibility(View.GONE);
                }
                View view4 = baseVideoViewHolder.muteButton;
                if (view4 != null) {
                    view4.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 4:
                BaseVideoViewHolder baseVideoViewHolder2 = this.holder;
                PlayerView playerView4 = baseVideoViewHolder2.playerView;
                if ((playerView4 != null ? playerView4.getPlayer() : null) != null) {
                    PlayerView playerView5 = baseVideoViewHolder2.playerView;
                    if (playerView5 != null) {
                        Player player3 = playerView5.getPlayer();
                        if (player3 != null) {
                            player3.setVolume(1.0f);
                        }
                    }
                    baseVideoViewHolder2.videoListConfig.setScrollFraction(1.0f);
                }
                View view5 = baseVideoViewHolder2.unmuteButton;
                if (view5 != null) {
                    view5.setVisibility(View.GONE);
                }
                View view6 = baseVideoViewHolder2.clickToUnmuteButton;
                if (view6 != null) {
                    view6.setVisibility(View.GONE);
                }
                View view7 = baseVideoViewHolder2.muteButton;
                if (view7 != null) {
                    view7.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            // Every kind outside 0 to 4 mutes, for example 5 or -1.
            default:
                BaseVideoViewHolder baseVideoViewHolder3 = this.holder;
                PlayerView playerView6 = baseVideoViewHolder3.playerView;
                if ((playerView6 != null ? playerView6.getPlayer() : null) != null) {
                    PlayerView playerView7 = baseVideoViewHolder3.playerView;
                    if (playerView7 != null) {
                        Player player4 = playerView7.getPlayer();
                        if (player4 != null) {
                            player4.setVolume(0.0f);
                        }
                    }
                    // The stored volume becomes 0.0 only together with the player volume, so a
                    // click with no player leaves the saved choice as it was.
                    baseVideoViewHolder3.videoListConfig.setScrollFraction(0.0f);
                }
                // Muted look, the inverse of the unmute branches: mute is hidden, while
                // click-to-unmute and unmute are shown.
                View view8 = baseVideoViewHolder3.muteButton;
                if (view8 != null) {
                    view8.setVisibility(View.GONE);
                }
                View view9 = baseVideoViewHolder3.clickToUnmuteButton;
                if (view9 != null) {
                    view9.setVisibility(View.VISIBLE);
                }
                View view10 = baseVideoViewHolder3.unmuteButton;
                if (view10 != null) {
                    view10.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }
}
