/*
 * Extends the article state holder so that it remembers the last header shown, the live info and
 * the online count, and replays them onto newly bound item views in reinitViews. Each show or play
 * override stores a header value in state before it delegates, and hideViews stores
 * EmptyHeader.none. PlayerView.switchTargetView moves the player between playerView2, overlayView
 * and the activity's secondary view. bindPlayerView records the target, and releaseOverlay hands
 * playback back from the overlay.
 */
package app.videodetail

import android.view.View
import androidx.media3.ui.PlayerView
import com.bumptech.glide.RequestManager
import com.alsavio.custom.CustomPlayerView
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.json.RawLiveInfo
import jm.ArticleDetailFragment
import app.article.ArticleState
import app.article.ItemSelectListener
import app.article.LiveInfoData
import app.background.AppPreferences
import app.audio.AudioPlayerViewModel
import app.news.views.WallType
import app.player2.PlayerViewModel

class PlayerViewHolder(
    itemView: View,
    preferences: AppPreferences?,
    playerViewModel: PlayerViewModel?,
    audioViewModel: AudioPlayerViewModel,
    glideRequests: RequestManager,
    val listener: ItemSelectListener,
    fonts: Boolean
) : ArticleState(itemView, preferences, playerViewModel, audioViewModel, glideRequests, listener, fonts) {
    /**
     * Last header shown, or null before any show, play or hide call; reinitViews replays it.
     */
    var state: WallType? = null
    var liveInfoData: LiveInfoData? = null
    /**
     * Last index passed to setOnlineCount, kept so it can be reapplied after the views are
     * rebound.
     */
    var lastSetIndex: Int? = null
    /**
     * View the player was last bound to, and the source view for each later switchTargetView call.
     */
    var playerView2: PlayerView? = null
    /**
     * Secondary view holding the player; while it is non-null, item views are only recorded as
     * targets and the player is not moved onto them.
     */
    var overlayView: CustomPlayerView? = null

    override fun attachPlayer(playerView: PlayerView) {
        // While an overlay holds the player, or the activity's secondary view is active, only the
        // reference is updated so playback stays there. Otherwise an existing player moves from
        // playerView2 to the new view, and with no player the superclass attaches one.
        if (overlayView == null) {
            // The cast throws ClassCastException if the listener is not an ArticleDetailFragment.
            val detail = listener as ArticleDetailFragment
            val activity = detail.getSafeActivity() as? VideoActivity
            val secondary = activity?.secondaryPlayerView
            if (secondary != null && activity?.getActivePlayerView() == secondary) {
                // No need to attach player to the view if active player view is overlay
                bindPlayerView(playerView)
            } else {
                val player = playerViewModel?.player
                if (player != null) {
                    PlayerView.switchTargetView(player, playerView2, playerView)
                    bindPlayerView(playerView)
                } else {
                    super.attachPlayer(playerView)
                }
            }
        } else {
            bindPlayerView(playerView)
        }
    }

    override fun setOnlineCount(idx: Int) {
        lastSetIndex = idx
        super.setOnlineCount(idx)
    }

    override fun bindLiveInfo(liveInfoData: LiveInfoData) {
        this.liveInfoData = liveInfoData
        super.bindLiveInfo(liveInfoData)
    }

    /**
     * Binds the new item views and restores the saved header state, live info, count and player.
     */
    override fun reinitViews(view: View) {
        findViews(view)
        // Calls the superclass directly, so replaying the header does not rewrite state.
        state?.let {
            when (it) {
                is NormalHeader -> super.playUrl(it.videoUrl, it.headerSection)
                is LiveHeader -> super.showLiveInfo(it.liveInfo, it.headerVideoUrl, it.headerSection)
                is RestrictedHeader -> super.showRestrictedNotice(it.featuredImage, it.needRentalAccess)
                // Matched by equality; any other WallType throws.
                EmptyHeader.none -> super.hideViews()
                else -> throw NoWhenBranchMatchedException()
            }
        }
        // Replayed through the superclass because these values are already recorded.
        liveInfoData?.let {
            super.bindLiveInfo(it)
        }
        lastSetIndex?.let {
            super.setOnlineCount(it)
        }
        val view2 = view.findViewById<PlayerView>(R.id.video_player_view)
        if (view2 != null) {
            val player = playerViewModel?.player
            // Runs only when the new layout brings a different player view. It moves the player
            // unless an overlay or the active secondary view owns playback, then records the view.
            if (player != null && view2 != playerView2) {
                // Skip if overlay is attached
                if (overlayView == null) {
                    val detail = listener as ArticleDetailFragment
                    val activity = detail.getSafeActivity() as? VideoActivity
                    if (activity == null) {
                        PlayerView.switchTargetView(player, playerView2, view2)
                    } else {
                        val overlay = activity.secondaryPlayerView
                        if (overlay == null || activity.getActivePlayerView() != overlay) {
                            PlayerView.switchTargetView(player, playerView2, view2)
                        }
                    }
                }
                bindPlayerView(view2)
            }
            if (player != null) {
                // Pushes the current playback state so the rebound views match it, even when the
                // view is unchanged.
                onPlaybackStateChanged(player.playbackState)
            }
        }
    }

    override fun hideViews() {
        state = EmptyHeader.none
        super.hideViews()
    }

    override fun attachToActivity(activity: VideoActivity) {
        val secondary = activity.secondaryPlayerView
        // Read before the superclass call, so it reflects the view that was active on entry.
        val secondaryActive = if (secondary != null && activity.getActivePlayerView() == secondary) secondary else null
        super.attachToActivity(activity)
        // Adopts the activity's active view as the target when there is one.
        activity.getActivePlayerView()?.let { playerView2 = it }

        val player = playerViewModel?.player
        (overlayView ?: secondaryActive)?.let {
            if (player != null) {
                PlayerView.switchTargetView(player, playerView2, it)
            }
        }
    }

    override fun showRestrictedNotice(featuredImage: String, needRentalAccess: Boolean) {
        state = RestrictedHeader(featuredImage, needRentalAccess)
        super.showRestrictedNotice(featuredImage, needRentalAccess)
    }

    override fun showLiveInfo(liveInfo: RawLiveInfo, headerVideoUrl: String, headerSection: PostWrapper) {
        state = LiveHeader(liveInfo, headerVideoUrl, headerSection)
        super.showLiveInfo(liveInfo, headerVideoUrl, headerSection)
    }

    override fun playUrl(videoUrl: String, headerSection: PostWrapper) {
        state = NormalHeader(videoUrl, headerSection)
        super.playUrl(videoUrl, headerSection)
    }

    fun bindPlayerView(bxV: PlayerView?) {
        playerView2 = bxV
        // Only a CustomPlayerView is wired up: the activity becomes its controller action listener
        // and it becomes the activity's primaryPlayerView. Any other view is just recorded.
        if (bxV is CustomPlayerView) {
            val detail = listener as ArticleDetailFragment
            val activity = (detail.getSafeActivity() as? VideoActivity)
            if (activity != null) {
                // Set listener
                bxV.setControllerActionListener(activity)
                activity.primaryPlayerView = bxV
            }
        }
    }

    fun releaseOverlay() {
        val overlay = overlayView
        if (overlay != null) {
            // Cleared first, so later attach calls treat item views as targets again.
            overlayView = null
            val player = playerViewModel?.player
            if (player != null) {
                val target = playerView2
                // Playback returns to the bound item view. With no bound view, the overlay simply
                // drops the player.
                if (target != null) {
                    PlayerView.switchTargetView(player, overlay, target)
                } else {
                    overlay.setPlayer(null)
                }
            }
            // Undoes what onPictureInPictureChanged set when the overlay took the player.
            overlay.useController = true
            overlay.visibility = View.GONE
        }
    }
}
