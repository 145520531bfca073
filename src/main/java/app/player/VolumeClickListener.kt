package app.player

import android.view.View
import com.alsavio.custom.SimplePlayerView

/**
 * Volume buttons of an in-feed player: 0 (the volume-up button) mutes, 1 (the volume-off button)
 * unmutes; the view swaps the buttons when the player reports the new volume.
 */
class VolumeClickListener(private val view: SimplePlayerView, private val type: Int) : View.OnClickListener {
    override fun onClick(clicked: View?) {
        view.player?.volume = if (type == 0) 0f else 1f
    }
}
