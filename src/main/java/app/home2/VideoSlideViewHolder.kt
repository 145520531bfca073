/*
 * Holds one slide's views and the ExoPlayer bound to them, and releases that player. releasePlayer
 * detaches the player and the click listener from the PlayerView, drops it from activePlayers,
 * releases it and clears the field. When no player is held, it only clears the field.
 */
package app.home2

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.offer.DispatchClickListener
import app.ui.binding.VideoPlayerBinding

class VideoSlideViewHolder(
    private val parent: SlideshowAdapter,
    val binding: VideoPlayerBinding
) : RecyclerView.ViewHolder(binding.root) {

    var player: ExoPlayer? = null
    val listener = DispatchClickListener(parent, 6)

    fun releasePlayer() {
        player?.let {
            parent.activePlayers.values.remove(it)
            (binding.overlay as PlayerView).setOnClickListener(null)
            binding.overlay.setPlayer(null)
            it.release()
        }
        player = null
    }
}
