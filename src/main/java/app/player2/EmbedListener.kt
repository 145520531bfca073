package app.player2

import android.os.Handler
import android.os.Looper
import androidx.media3.common.Player
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate

/**
 * Keeps the video view model's furthest progress (maxProgress) while its player plays: updated
 * every second on the main thread, and once more when playback stops.
 */
class EmbedListener(val viewModel: PlayerViewModel) : Player.Listener {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        viewModel.timer?.cancel()
        viewModel.timer = null
        if (isPlaying) {
            viewModel.timer = Timer().apply {
                scheduleAtFixedRate(0L, 1000L) {
                    mainHandler.post { viewModel.player?.let { viewModel.updateMaxProgress(it) } }
                }
            }
        } else {
            viewModel.player?.let { viewModel.updateMaxProgress(it) }
        }
    }
}
