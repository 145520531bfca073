/*
 * Changes the player behind the audio control view on a tap, and swaps which volume button shows
 * so that only the button for the opposite action is visible.
 */
package app.player

import android.view.View
import com.alsavio.custom.AudioCustomPlayerControlView

/** Clicks of the audio controls: 0 mutes, 1 unmutes, anything else jumps to the live position. */
class AudioControlClickListener(
    private val view: AudioCustomPlayerControlView,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(clickedView: View?) {
        // With no player the volume stays as it was, but the buttons are still swapped.
        when (type) {
            0 -> {
                view.player?.volume = 0f
                view.volumeUpButton?.visibility = View.GONE
                view.volumeOffButton?.visibility = View.VISIBLE
            }
            1 -> {
                view.player?.volume = 1f
                view.volumeOffButton?.visibility = View.GONE
                view.volumeUpButton?.visibility = View.VISIBLE
            }
            else -> view.player?.seekToDefaultPosition()
        }
    }
}
