/*
 * Turns captions on for one video when its captions-off button is tapped: the player is asked to
 * prefer text tracks in the captured language, the holder's settings record that subtitles are on,
 * and the two buttons swap so only the on button shows.
 */
package com.lansano.otpublishers.headless.UI.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.media3.common.Player;

import app.ui.videoplayer.VideoViewHolder;

/**
 * Click listener of kind 1: turns a video's captions on in the given language (the off button was
 * tapped).
 */
public final class CaptionsOnClickListener implements View.OnClickListener {
    public final VideoViewHolder holder;
    public final Player player;
    public final String language;
    public final AppCompatImageButton onButton;
    public final AppCompatImageButton offButton;
    public final int kind;

    public CaptionsOnClickListener(VideoViewHolder holder, Player player, String language, AppCompatImageButton onButton,
            AppCompatImageButton offButton, int kind) {
        this.holder = holder;
        this.player = player;
        this.language = language;
        this.onButton = onButton;
        this.offButton = offButton;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // buildUpon starts from the player's current parameters, so only the preferred text
        // language changes and every other track choice is kept.
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                .setPreferredTextLanguage(language).build());
        // HolderButtonClickListener's kind 4 sets this flag back to false when captions are turned
        // off.
        holder.settings.hasSubtitles = true;
        onButton.setVisibility(View.VISIBLE);
        offButton.setVisibility(View.GONE);
    }
}
