/*
 * On click, sets the fragment's player to the fixed speed; with no player, nothing happens.
 */
package app.audio

import android.view.View

class PlaybackSpeedClickListener(val fragment: PlaybackSpeedFragment, val speed: Float) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.audioViewModel.player?.setPlaybackSpeed(speed)
    }
}
