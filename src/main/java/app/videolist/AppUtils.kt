package app.videolist

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.home.VideoContainer
import app.player2.AdapterHost
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import listeners.PostActionListener

/**
 * Autoplay of the video rows of a feed list (top news, home feed carousels) under the names these
 * callers use; the work is done by util4.AppUtils' list extensions, as for VideoListHelper.
 */
object AppUtils {

    /**
     * The row that played before is rebound against the adapter's current position (so it plays,
     * or shows its thumbnail again) and the shared player pauses; [preferTrailer] goes to the rows.
     */
    @JvmStatic
    fun playVisibleVideo(
        settings: PlaybackSettingsViewModel,
        recyclerView: RecyclerView,
        adapter: AdapterHost,
        playerViewModel: PlayerViewModel,
        preferTrailer: Boolean
    ) = VideoListHelper.pauseAndRefreshItem(settings, recyclerView, adapter, playerViewModel, preferTrailer)

    /** Feed video is paused when the page leaves, unless a tablet or picture-in-picture keeps it. */
    @JvmStatic
    fun shouldPauseVideo(isTablet: Boolean, activity: Activity?): Boolean =
        !isTablet && activity?.isInPictureInPictureMode != true

    /**
     * Rows that leave the screen stop their video; when the first rows come on screen, and each
     * time scrolling settles, the first video row on screen plays while [host] allows playback.
     */
    @JvmStatic
    fun attachAutoPlay(
        recyclerView: RecyclerView,
        settings: PlaybackSettingsViewModel,
        listener: Any?,
        host: VideoContainer,
        preferTrailer: Boolean
    ) = VideoListHelper.attachScrollListeners(recyclerView, settings, listener as? PostActionListener, host, preferTrailer)
}
