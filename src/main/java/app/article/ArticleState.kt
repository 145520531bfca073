/*
 * Binds the article header's video views to the shared player in PlayerViewModel and switches them
 * between a plain video, a live stream, a restricted notice and hidden. The constructor calls
 * findViews, which fills the lateinit views, and reinitViews repeats this for a new view. The
 * player reaches playerView only through attachPlayer, which also registers this object as the
 * player's listener. onPlaybackStateChanged then sets the progress bar, thumbnail and play button
 * from the player's state.
 */
package app.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.alsavio.custom.CustomPlayerView
import com.alsavio.custom.VideoActivity
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.json.RawLiveInfo
import app.audio.AudioPlayerViewModel
import app.background.AppPreferences
import app.player2.PlayerViewModel

/**
 * The article screen's header video: its container, player view, thumbnail, play button, progress
 * and live badge, bound from the screen's view and shown as a plain video, a live stream, a
 * restricted notice or nothing. Listens to the shared player to switch thumbnail and progress.
 */
open class ArticleState(
    itemView: View,
    private val preferences: AppPreferences?,
    val playerViewModel: PlayerViewModel?,
    private val audioViewModel: AudioPlayerViewModel,
    private val glideRequests: RequestManager,
    private val selectListener: ItemSelectListener,
    private val fromNotification: Boolean
) : Player.Listener {
    /**
     * Each view is set by findViews, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: View
    lateinit var playerView: PlayerView
    lateinit var thumbnailView: ImageView
    lateinit var playButton: View
    lateinit var progressView: View
    lateinit var liveBadge: TextView
    /**
     * Becomes true the first time the player reports STATE_READY to this listener, and nothing
     * here sets it back to false.
     */
    var hasStartedPlayback = false

    init {
        // An override of findViews runs here, during construction, before a subclass's own
        // property initializers.
        findViews(itemView)
    }

    open fun findViews(view: View) {
        container = view.findViewById(R.id.ly_video)
        playerView = view.findViewById(R.id.video_player_view)
        thumbnailView = view.findViewById(R.id.iv_thumbnail)
        playButton = view.findViewById(R.id.iv_play)
        progressView = view.findViewById(R.id.progress_bar)
        liveBadge = view.findViewById(R.id.tv_live)
    }

    open fun reinitViews(view: View) {
        findViews(view)
    }

    open fun attachPlayer(playerView: PlayerView) {
        // With a null playerViewModel the view's player is cleared and no listener is added.
        playerView.player = playerViewModel?.player
        playerViewModel?.player?.addListener(this)
    }

    open fun attachToActivity(activity: VideoActivity) {
        // A playerView that is not a CustomPlayerView is passed as null.
        activity.attachPlayerView(playerView as? CustomPlayerView)
    }

    open fun playUrl(videoUrl: String, headerSection: PostWrapper) {
        container.visibility = View.VISIBLE
        liveBadge.visibility = View.GONE
        glideRequests.load(headerSection.thumbnailUrl).into(thumbnailView)
        thumbnailView.visibility = View.VISIBLE
        playButton.visibility = View.VISIBLE
        playButton.setOnClickListener(ToggleClickListener(this, false, headerSection))
        // The player is attached only when the view model already holds this post. Otherwise the
        // view keeps showing the thumbnail and play button.
        if (playerViewModel?.isSamePost(headerSection, false) == true) attachPlayer(playerView)
    }

    /** Plays the header post (its trailer when showTrailer) in the shared player on this view. */
    open fun startPostPlayback(showTrailer: Boolean, post: PostWrapper) {
        playerViewModel?.setPost("post", post, showTrailer)
        attachPlayer(playerView)
        thumbnailView.visibility = View.GONE
        playButton.visibility = View.GONE
        playerViewModel?.player?.play()
    }

    open fun showLiveInfo(liveInfo: RawLiveInfo, headerVideoUrl: String, headerSection: PostWrapper) {
        // playUrl hides the badge, so the badge is shown again only after that call.
        playUrl(headerVideoUrl, headerSection)
        liveBadge.visibility = View.VISIBLE
    }

    open fun showRestrictedNotice(featuredImage: String, needRentalAccess: Boolean) {
        container.visibility = View.VISIBLE
        // The player is only taken off this view here. It is not paused or removed as a listener.
        playerView.player = null
        thumbnailView.visibility = View.VISIBLE
        // Content that needs rental access hides the play button, and other restricted content
        // keeps it.
        playButton.visibility = if (needRentalAccess) View.GONE else View.VISIBLE
        progressView.visibility = View.GONE
        liveBadge.visibility = View.GONE
    }

    open fun hideViews() {
        container.visibility = View.GONE
    }

    open fun bindLiveInfo(liveInfoData: LiveInfoData) {
        liveBadge.visibility = if (liveInfoData.liveInfo != null) View.VISIBLE else View.GONE
        liveBadge.setOnClickListener { selectListener.onSelected(liveInfoData) }
    }

    open fun setOnlineCount(idx: Int) {
        liveBadge.text = idx.toString()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Example: STATE_BUFFERING shows the progress bar, while STATE_READY or STATE_ENDED hides
        // it.
        progressView.visibility = if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
        if (playbackState == Player.STATE_READY) {
            hasStartedPlayback = true
            thumbnailView.visibility = View.GONE
            playButton.visibility = View.GONE
        }
    }
}
