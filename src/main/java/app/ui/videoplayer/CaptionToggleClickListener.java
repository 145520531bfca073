/*
 * Turns captions on or off for a video item on click. When the item has captions, the subtitle
 * flag in the holder's playback settings is read, inverted and stored back. The player's preferred
 * text language is set to the track name or cleared, the caption button's opacity changes, and the
 * on and off buttons swap. With no captions, the click only shows a toast.
 */
package app.ui.videoplayer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.media3.common.Player;

import com.lorlevex.news.R;

import app.player2.PlaybackSettingsViewModel;

public final class CaptionToggleClickListener implements View.OnClickListener {
    public final boolean hasCaptions;
    public final Player player;
    public final BaseVideoViewHolder holder;
    public final String trackName;
    public final ImageButton captionButton;
    public final AppCompatImageButton onButton;
    public final AppCompatImageButton offButton;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.hasCaptions) {
            BaseVideoViewHolder baseVideoViewHolder = this.holder;
            // z is the state before this click, and everything below uses its inverse; a click
            // with z false turns captions on with trackName as the language.
            boolean z = baseVideoViewHolder.videoListConfig.hasSubtitles;
            PlaybackSettingsViewModel settings = baseVideoViewHolder.videoListConfig;
            boolean z2 = !z;
            // A null language clears the text preference instead of naming a track.
            String str = !z ? this.trackName : null;
            Player player = this.player;
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setPreferredTextLanguage(str).build());
            settings.hasSubtitles = z2;
            float f = !z ? 1.0f : 0.5f;
            ImageButton imageButton = this.captionButton;
            imageButton.setAlpha(f);
            View view2 = this.onButton;
            // onButton and offButton may be null and are then skipped; captionButton is used
            // without a check.
            if (view2 != null) {
                view2.setVisibility(!z ? View.VISIBLE : View.GONE);
            }
            AppCompatImageButton appCompatImageButton = this.offButton;
            if (appCompatImageButton != null) {
                appCompatImageButton.setVisibility(z ? View.VISIBLE : View.GONE);
                return;
            }
            return;
        }
        Toast.makeText(this.holder.itemView.getContext(), this.holder.itemView.getResources().getString(R.string.no_captions_available), Toast.LENGTH_SHORT).show();
    }

    public CaptionToggleClickListener(boolean hasCaptions, BaseVideoViewHolder baseVideoViewHolder, String trackName, Player player, ImageButton imageButton, AppCompatImageButton appCompatImageButton, AppCompatImageButton appCompatImageButton2) {
        this.hasCaptions = hasCaptions;
        this.holder = baseVideoViewHolder;
        this.trackName = trackName;
        this.player = player;
        this.captionButton = imageButton;
        this.onButton = appCompatImageButton;
        this.offButton = appCompatImageButton2;
    }
}
