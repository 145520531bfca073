package app.videolist

import android.app.Activity
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeNewsAdapter
import app.home.VideoContainer
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import app.ui.videoplayer.VideoViewHolder
import app.util2.ChildAttachListener

/** Autoplay of the video rows of a feed list: the first video row wholly on screen plays. */
object AppUtils {

    /**
     * Plays the video of the first row wholly on screen and records its position in the adapter;
     * with no such row the shared player is paused. [force] plays even a row already playing.
     */
    @JvmStatic
    fun playVisibleVideo(
        settings: PlaybackSettingsViewModel,
        recyclerView: RecyclerView,
        adapter: HomeNewsAdapter,
        playerViewModel: PlayerViewModel,
        force: Boolean
    ) {
        val holder = firstVisibleVideo(recyclerView)
        if (holder == null) {
            playerViewModel.player?.pause()
            return
        }
        val position = holder.absoluteAdapterPosition
        if (force || adapter.playingPosition != position) {
            adapter.playingPosition = position
            holder.onVideoHidden()
        }
    }

    /** Feed video is paused when the page leaves, unless a tablet or picture-in-picture keeps it. */
    @JvmStatic
    fun shouldPauseVideo(isTablet: Boolean, activity: Activity?): Boolean =
        !isTablet && activity?.isInPictureInPictureMode != true

    /**
     * Rows that leave the screen stop their video; when scrolling settles, the first video row
     * wholly on screen plays while [host] allows playback.
     */
    @JvmStatic
    fun attachAutoPlay(
        recyclerView: RecyclerView,
        settings: PlaybackSettingsViewModel,
        listener: Any?,
        host: VideoContainer,
        enabled: Boolean
    ) {
        recyclerView.addOnChildAttachStateChangeListener(ChildAttachListener(host, recyclerView))
        if (!enabled) return
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && host.isPlaybackAllowed()) {
                    firstVisibleVideo(recyclerView)?.onVideoHidden()
                }
            }
        })
    }

    private fun firstVisibleVideo(recyclerView: RecyclerView): VideoViewHolder? {
        val rect = Rect()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val holder = recyclerView.getChildViewHolder(child) as? VideoViewHolder ?: continue
            if (child.getLocalVisibleRect(rect) && rect.height() == child.height) return holder
        }
        return null
    }
}
