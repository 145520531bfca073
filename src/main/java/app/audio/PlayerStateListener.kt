/*
 * Copies player changes into AudioPlayerViewModel and drives its progress updates. Each switch to
 * playing starts a timer, and each switch away cancels it, refreshes progress once and may send
 * playback analytics.
 */
package app.audio

import android.os.Handler
import android.os.Looper
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate

class PlayerStateListener(val viewModel: AudioPlayerViewModel) : Player.Listener {
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        viewModel.mutableError.value = playbackParameters.speed
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        viewModel.mutableStatus.value = isPlaying
        viewModel.appSettings.playing.value = isPlaying

        if (isPlaying) {
            // Each switch to playing creates a new Timer that updates progress immediately and
            // then every 1000 ms, posted to the thread this listener is called on.
            val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
            viewModel.progressTimer = Timer().apply {
                scheduleAtFixedRate(0L, 1000L) {
                    handler.post {
                        viewModel.player?.let { player ->
                            viewModel.updateProgress(player)
                        }
                    }
                }
            }
        } else {
            // Cancels only the timer currently stored, then takes one final progress reading.
            viewModel.progressTimer?.cancel()
            viewModel.player?.let { player ->
                viewModel.updateProgress(player)
            }
        }

        // Null progress counts as 0, so 999 sends nothing while 1000 sends analytics; this check
        // runs on every switch away from playing.
        if (!isPlaying && (viewModel.progress.value ?: 0) >= 1_000) {
            viewModel.sendPlaybackAnalytics()
        }
    }
}
