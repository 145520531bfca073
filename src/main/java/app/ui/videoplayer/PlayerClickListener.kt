/*
 * Handles clicks on the video holder's controls, with the action picked by mode. Mode 0 toggles
 * play and pause on the holder's player. Mode 1 retries showing the player, but only when there is
 * an internet connection. Any other mode hides the replay and share layouts and restarts playback
 * from position 0.
 */
package app.ui.videoplayer

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.media3.common.Player
import app.util2.AppUtils
import com.lorlevex.news.R

class PlayerClickListener(private val holder: VideoPlayerViewHolder, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val player = holder.playerView?.player ?: return
                if (player.isPlaying) {
                    // pausedByUser decides which branch onVideoHidden takes; true keeps the player
                    // view attached instead of running the base hide path.
                    holder.pausedByUser = true
                    player.pause()
                    holder.updatePlayPauseButton(false, false)
                } else {
                    holder.pausedByUser = false
                    // An idle player does not start on play() alone, so it is prepared first.
                    if (player.playbackState == Player.STATE_IDLE) {
                        player.prepare()
                        player.play()
                    } else {
                        player.play()
                    }
                    // Pausing passes swap=false, so the play icon stays shown. Playing passes
                    // true, so HideVideoRunnable is posted 1000 ms later.
                    holder.updatePlayPauseButton(true, true)
                }
            }

            1 -> {
                val context: Context = holder.itemView.context
                // Without a connection only the toast appears, and the holder's views are left as
                // they are.
                if (AppUtils.hasInternetConnection(context)) {
                    holder.showPlayer()
                    holder.videoContainer.onViewRecycled(holder)
                } else {
                    Toast.makeText(holder.itemView.context, R.string.no_internet_error, Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
                val replayLayout = holder.replayLayout
                replayLayout?.visibility = View.GONE
                val shareLayout = holder.shareLayout
                shareLayout?.visibility = View.GONE
                val player = holder.playerView?.player
                if (player != null) {
                    player.seekTo(0L)
                    // After the video ends the player is not idle, so seekTo(0) then play() is
                    // enough. Prepare is needed only when the player was stopped or failed.
                    if (player.playbackState == Player.STATE_IDLE) {
                        player.prepare()
                    }
                    player.play()
                }
            }
        }
    }
}
