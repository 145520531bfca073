package app.player

import androidx.media3.common.Player
import com.alsavio.custom.AudioCustomPlayerControlView

/**
 * Delayed retries of the audio controls: 0 prepares the player again after an error, 1 reads the
 * timeline again while its duration is still unknown.
 */
class RetryTask(
    private val view: AudioCustomPlayerControlView,
    private val type: Int
) : Runnable {

    override fun run() {
        val player = view.player ?: return
        when (type) {
            0 -> player.prepare()
            else -> view.onTimelineChanged(player.currentTimeline, Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE)
        }
    }
}
