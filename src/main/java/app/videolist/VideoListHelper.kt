package app.videolist

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.home.VideoContainer
import app.player2.AdapterHost
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import app.util4.AppUtils
import listeners.PostActionListener

/**
 * The video-list steps of the feed screens (rentals, category) under the names their callers use;
 * the work is done by util4.AppUtils' list extensions.
 */
object VideoListHelper {

    /** Whether leaving the page should move the playing video into picture-in-picture. */
    @JvmStatic
    fun isEligibleForPip(isFullScreen: Boolean, activity: FragmentActivity?): Boolean =
        activity != null && AppUtils.isEligibleForPip(isFullScreen, activity)

    @JvmStatic
    fun pauseAndRefreshItem(
        setting: PlaybackSettingsViewModel,
        recycler: RecyclerView,
        adapter: AdapterHost,
        viewModel: PlayerViewModel?,
        isOutsideScreenVisible: Boolean,
    ) = with(AppUtils) { setting.pauseAndRefreshItem(recycler, adapter, viewModel, isOutsideScreenVisible) }

    /** A screen with no [containerList] gets no post-action callbacks from the rows. */
    @JvmStatic
    fun attachScrollListeners(
        recycler: RecyclerView,
        setting: PlaybackSettingsViewModel,
        containerList: PostActionListener?,
        attachPlayer: VideoContainer,
        isBoostEnable: Boolean,
    ) = with(AppUtils) {
        recycler.attachScrollListeners(setting, containerList ?: object : PostActionListener {}, attachPlayer, isBoostEnable)
    }
}
