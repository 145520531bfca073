/*
 * Waits for the player's first timeline change. For a live item it then jumps to the default
 * position, and in every case it unregisters itself so it runs once and asks VideoActivity to load
 * remote media.
 */
package app.player

import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import com.alsavio.custom.VideoActivity

@UnstableApi
class TimelineListener(
    private val player: ExoPlayer,
    private val activity: VideoActivity
) : Player.Listener {

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        if (player.isCurrentMediaItemLive) {
            player.seekToDefaultPosition()
        }
        player.removeListener(this)
        VideoActivity.loadRemoteMedia(activity)
    }
}
