/*
 * Handles clicks on the podcast screen using an action code fixed when the listener is built: play
 * or pause, stop, or switching the fragment's tab position and redrawing the tabs. Both play/pause
 * and stop require the view model's player to be non-null.
 */
package app.podcast

import android.view.View
import androidx.media3.common.Player

class PlaybackClickListener(private val fragment: PodcastCategoryFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            ACTION_PLAY_PAUSE -> {
                val player = fragment.audioViewModel.player!!
                if (player.isPlaying) {
                    player.pause()
                } else {
                    // Seeking to the default position lets play() restart an episode that has
                    // reached its end.
                    if (player.playbackState == Player.STATE_ENDED) {
                        player.seekToDefaultPosition()
                    }
                    player.play()
                }
            }
            ACTION_STOP -> {
                fragment.audioViewModel.player!!.pause()
                // Pauses first, then clears playback by passing nulls to the view model.
                fragment.audioViewModel.play(null, null, false)
            }
            ACTION_SHOW_PARTIAL -> {
                fragment.tabPosition = 1
                fragment.updateTabs()
            }
            ACTION_EXPANDED -> {
                fragment.tabPosition = 2
                fragment.updateTabs()
            }
            else -> {
                // Any code outside 0–3 selects tab position 3.
                fragment.tabPosition = 3
                fragment.updateTabs()
            }
        }
    }

    companion object {
        const val ACTION_PLAY_PAUSE = 0
        const val ACTION_STOP = 1
        const val ACTION_SHOW_PARTIAL = 2
        const val ACTION_EXPANDED = 3
    }
}
