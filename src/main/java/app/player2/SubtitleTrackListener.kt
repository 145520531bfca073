/*
 * Keeps the view model's preferredSubtitle and the stored PREFERRED_SUBTITLE in step with the
 * player's subtitle track.
 */
package app.player2

import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import app.util4.AppUtils

/**
 * Stores the player's selected subtitle track as the preferred one whenever the tracks change.
 */
class SubtitleTrackListener(
    val player: ExoPlayer,
    val viewModel: PlayerViewModel
) : Player.Listener {

    override fun onTracksChanged(tracks: Tracks) {
        val track = AppUtils.findPreferredTrackName(player, false)
        val b = viewModel

        // Writes only on a change, so repeated track events with the same track cost nothing.
        if (b.preferredSubtitle != track) {
            b.preferredSubtitle = track
            val preferences = b.preferences
            val executor = preferences.executor
            executor.execute {
                // Runs on the preferences executor; a null track removes the stored key.
                preferences.prefs.edit().putString("PREFERRED_SUBTITLE", track).commit()
            }
        }
    }
}
