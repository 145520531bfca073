package app.receivers

import androidx.media3.common.C
import com.alsavio.custom.SimplePlayerView

/**
 * Work that SimplePlayerView's timer posts to the UI thread. Kind 7 shows the time left of the
 * playing video in the view's countdown text.
 */
class PlayerViewRunnable(val view: SimplePlayerView, val kind: Int) : Runnable {
    override fun run() {
        val player = view.player ?: return
        if (player.duration == C.TIME_UNSET) return
        val left = (player.duration - player.currentPosition).coerceAtLeast(0L)
        val seconds = (left + 500) / 1000
        view.timeBuilder.setLength(0)
        view.countdownTimeView?.text = view.timeFormatter.format("%d:%02d", seconds / 60, seconds % 60).toString()
    }
}
