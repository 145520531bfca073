package app.ui.videoplayer;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.media3.ui.PlayerView;

import app.player2.PlaybackSettingsViewModel;

/**
 * clickedButton and otherButton form a pair: a click hides the clicked one and shows the other.
 * The holder builds the two listeners with the buttons swapped and opposite kinds.
 */
public final class VolumeToggleClickListener implements View.OnClickListener {
    // 0 mutes the player, any other value sets full volume
    public final int kind;
    public final VideoViewHolder holder;
    public final PlaybackSettingsViewModel settings;
    public final AppCompatImageButton clickedButton;
    public final AppCompatImageButton otherButton;

    public VolumeToggleClickListener(VideoViewHolder videoViewHolder, PlaybackSettingsViewModel playbackSettingsViewModel, AppCompatImageButton appCompatImageButton, AppCompatImageButton appCompatImageButton2, int kind) {
        this.kind = kind;
        this.holder = videoViewHolder;
        this.settings = playbackSettingsViewModel;
        this.clickedButton = appCompatImageButton;
        this.otherButton = appCompatImageButton2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                VideoViewHolder videoViewHolder = this.holder;
                PlayerView playerView = videoViewHolder.playerView;
                // Volume and the stored list volume change only while a player is attached, but the buttons
                // swap either way. The icon can therefore change with nothing playing.
                if (playerView.getPlayer() != null) {
                    playerView.getPlayer().setVolume(0.0f);
                    // The stored volume keeps the choice, and onVideoHidden reapplies it to a player
                    // attached later.
                    this.settings.setScrollFraction(0.0f);
                }
                AppCompatImageButton appCompatImageButton = this.clickedButton;
                appCompatImageButton.setVisibility(View.GONE);
                this.otherButton.setVisibility(View.VISIBLE);
                return;
            default:
                VideoViewHolder videoViewHolder2 = this.holder;
                PlayerView playerView2 = videoViewHolder2.playerView;
                if (playerView2.getPlayer() != null) {
                    playerView2.getPlayer().setVolume(1.0f);
                    this.settings.setScrollFraction(1.0f);
                }
                this.clickedButton.setVisibility(View.GONE);
                this.otherButton.setVisibility(View.VISIBLE);
                return;
        }
    }
}
