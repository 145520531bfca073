/*
 * Handles two audio buttons, chosen by kind. Kind 0 toggles between play and pause, and seeks back
 * to the default position first if playback has ended. Any other kind pauses and calls play(null,
 * null, false). Both need a non-null player.
 */
package app.author.ui

import android.view.View
import androidx.media3.common.Player

class AudioClickListener(private val kind:Int,private val fragment: AuthorFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind==0) {
            if (fragment.audioViewModel.player!!.isPlaying) {
                fragment.audioViewModel.player!!.pause()
            } else {
                if (fragment.audioViewModel.player!!.playbackState == Player.STATE_ENDED) {
                    fragment.audioViewModel.player!!.seekToDefaultPosition()
                }
                fragment.audioViewModel.player!!.play()
            }
        }
        else{
            fragment.audioViewModel.player!!.pause()
            fragment.audioViewModel.play(null,null,false)
        }
    }
}
