/*
 * On a video playback error, logs the codes, shows the dialog's still image in place of the video
 * view and stops playback.
 */
package app.home

import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.VideoView

class VideoErrorListener(private val owner: WhatsNewDialogFragment) : MediaPlayer.OnErrorListener {

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("VideoView", "Error playing video: what=" + what + ", extra=" + extra)
        owner.binding.ivMainGraph.visibility = View.VISIBLE
        owner.binding.videoView.visibility = View.GONE
        owner.binding.videoView.stopPlayback()
        // Returning true marks the error as handled, so MediaPlayer does not call the completion
        // listener.
        return true
    }
}
