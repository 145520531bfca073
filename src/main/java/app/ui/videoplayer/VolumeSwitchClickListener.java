/*
 * Mutes or unmutes a base video holder's player on click: kind 0 sets volume 0.0, any other kind
 * 1.0, and the holder's stored list volume gets the same value. The clicked button is then hidden
 * and otherButton shown, so a mute/unmute pair needs two listeners with the buttons exchanged.
 */
package app.ui.videoplayer;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

public final class VolumeSwitchClickListener implements View.OnClickListener {
    // 0 mutes the player, any other value sets full volume
    public final int kind;
    public final BaseVideoViewHolder holder;
    public final AppCompatImageButton clickedButton;
    public final AppCompatImageButton otherButton;

    public VolumeSwitchClickListener(BaseVideoViewHolder baseVideoViewHolder, AppCompatImageButton appCompatImageButton, AppCompatImageButton appCompatImageButton2, int kind) {
        this.kind = kind;
        this.holder = baseVideoViewHolder;
        this.clickedButton = appCompatImageButton;
        this.otherButton = appCompatImageButton2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BaseVideoViewHolder baseVideoViewHolder = this.holder;
                PlayerView playerView = baseVideoViewHolder.playerView;
                // Volume and the stored list volume change only when a player exists. The buttons swap
                // regardless.
                if ((playerView != null ? playerView.getPlayer() : null) != null) {
                    // The player is read a second time; the nested null tests guard this read
                    // after the outer check.
                    PlayerView playerView2 = baseVideoViewHolder.playerView;
                    if (playerView2 != null) {
                        Player player = playerView2.getPlayer();
                        if (player != null) {
                            player.setVolume(0.0f);
                        }
                    }
                    // The stored volume changes only together with the player volume, so a tap
                    // with no player swaps the icons but keeps the saved choice.
                    baseVideoViewHolder.videoListConfig.setScrollFraction(0.0f);
                }
                // clickedButton is used without a null test, so it must be non-null; otherButton
                // may be absent.
                this.clickedButton.setVisibility(View.GONE);
                View view3 = this.otherButton;
                if (view3 != null) {
                    view3.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            // Any non-zero kind unmutes at full volume.
            default:
                BaseVideoViewHolder baseVideoViewHolder2 = this.holder;
                PlayerView playerView3 = baseVideoViewHolder2.playerView;
                if ((playerView3 != null ? playerView3.getPlayer() : null) != null) {
                    PlayerView playerView4 = baseVideoViewHolder2.playerView;
                    if (playerView4 != null) {
                        Player player2 = playerView4.getPlayer();
                        if (player2 != null) {
                            player2.setVolume(1.0f);
                        }
                    }
                    baseVideoViewHolder2.videoListConfig.setScrollFraction(1.0f);
                }
                this.clickedButton.setVisibility(View.GONE);
                View view4 = this.otherButton;
                if (view4 != null) {
                    view4.setVisibility(View.VISIBLE);
                    break;
                }
                break;
        }
    }
}
