package app.receivers

import android.os.Handler
import android.widget.ProgressBar
import androidx.media3.common.Player
import app.feed.FullscreenFeedVideoFragment
import app.ui.videoplayer.BaseVideoViewHolder

/**
 * Progress loops posted on the main thread; kind selects the owner. Kind 21 moves
 * FullscreenFeedVideoFragment's progress bar, kind 29 a video list holder's (BaseVideoViewHolder),
 * each with the player's position and buffered position, again every 500 ms while its view is
 * shown. Kind 1 (VideoEndBridge's video-end call) has no branch here: its caller does not tell
 * what the page does at a video's end.
 */
class ProgressUpdater(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            21 -> {
                val fragment = target as FullscreenFeedVideoFragment
                if (fragment.view == null) return
                update(fragment.videoViewModel.player, fragment.progressBar, fragment.mainHandler)
            }
            29 -> {
                val holder = target as BaseVideoViewHolder
                update(holder.playerView?.player, holder.progressBar ?: return, holder.handler)
            }
        }
    }

    private fun update(player: Player?, bar: ProgressBar, handler: Handler) {
        val duration = player?.duration ?: 0L
        if (player != null && duration > 0) {
            bar.progress = (player.currentPosition * bar.max / duration).toInt()
            bar.secondaryProgress = (player.bufferedPosition * bar.max / duration).toInt()
        }
        handler.postDelayed(this, 500)
    }
}
