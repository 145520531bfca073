/*
 * Throttled tap handler for a video post. For a trailer with a non-empty trailer URL, it attaches
 * the holder's player view. Then either the container consumes the tap and the thumbnail and
 * spinner are hidden, or the spinner is shown and the holder is registered as a player listener.
 * Every tap, trailer or not, ends by reporting the holder as attached.
 */
package app.ui.videoplayer

import android.view.View
import app.feed.PlayablePost
import app.feed.ThrottledClickListener

class TrailerClickListener(
    private val isTrailer: Boolean,
    private val video: PlayablePost,
    private val holder: BaseVideoViewHolder,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View?) {
        val videoContainer = holder.videoContainer
        if (this.isTrailer) {
            val trailerVideoUrl = video.trailerVideoUrl
            if (trailerVideoUrl.length > 0) {
                val playerView = holder.playerView
                playerView?.let { videoContainer.attachPlayerView(it) }

                if (videoContainer.shouldConsumeTap(video, this.isTrailer)) {
                    holder.thumbnail?.visibility = View.GONE
                    holder.loadingProgress?.visibility = View.GONE
                } else {
                    holder.loadingProgress?.visibility = View.VISIBLE
                    val player = holder.playerView?.player
                    // Removing before adding leaves the holder registered exactly once, whatever
                    // its earlier state.
                    player?.removeListener(holder)
                    player?.addListener(holder)
                }
            }
        }
        videoContainer.onViewAttached(holder)
    }
}
