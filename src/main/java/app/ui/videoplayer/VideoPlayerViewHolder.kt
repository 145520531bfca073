/*
 * Video feed holder that adds an error view, reload button, tap overlay and play/pause button to
 * BaseVideoViewHolder. initViews finds these views and wires PlayerClickListener modes 0, 1 and 2.
 * bind resets them and pausedByUser for each new item. The Player callbacks then switch between
 * the spinner, overlay, error and ended views as playback state changes. mainHandler holds the
 * delayed task that updatePlayPauseButton schedules, and each step that resets or hides the button
 * clears it first so a stale task cannot run later.
 */
package app.ui.videoplayer

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.feed.PlayablePost
import app.player2.PlaybackSettingsViewModel
import com.lorlevex.news.R
import listeners.PostActionListener
import app.home.VideoContainer

abstract class VideoPlayerViewHolder(
    itemView: View,
    parentVideoContainer: VideoContainer,
    videoListConfig: PlaybackSettingsViewModel,
) : BaseVideoViewHolder(itemView, parentVideoContainer, videoListConfig) {
    var errorContainer: View? = null
        protected set

    var reloadButton: View? = null
        private set

    var tapOverlay: View? = null
        private set

    var playPauseButton: ImageButton? = null
        private set

    /**
     * pausedByUser is set by the tap overlay when the user pauses, and cleared on play and on
     * bind.
     */
    var pausedByUser = false

    /**
     * mainHandler runs on the main looper and is posted to only by updatePlayPauseButton.
     * removeCallbacksAndMessages(null) drops every pending task on it.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onVideoHidden() {
        // After a user pause, the player view stays attached and the play icon is shown. Otherwise
        // the error view is hidden, the player view is made visible and the base class hides the
        // video.
        if (this.pausedByUser) {
            // Release the player when paused by user
            val playerView = playerView
            if (playerView != null) {
                videoContainer.attachPlayerView(playerView)
            }
            updatePlayPauseButton(false, false)
        } else {
            val errorContainer = errorContainer
            errorContainer?.setVisibility(View.GONE)

            val playerView = playerView
            playerView?.visibility = View.VISIBLE

            super.onVideoHidden()
        }
    }

    final override fun onVideoResumed() {
        // A pending button task from before the resume is dropped so it cannot act on the resumed
        // video.
        mainHandler.removeCallbacksAndMessages(null)
        super.onVideoResumed()
    }

    override fun bind(
        item: PlayablePost?,
        currentItemPos: Int,
        adapterPosition: Int,
        isFirstVisible: Boolean,
        alwaysMute: Boolean,
        postActionListener: PostActionListener?,
    ) {
        // The reset runs before super.bind, so a recycled holder starts with no user pause, no
        // running button animation and hidden controls.
        pausedByUser = false
        val playPauseButton = playPauseButton
        playPauseButton?.animate()?.cancel()
        playPauseButton?.visibility = View.GONE
        val tapOverlay = tapOverlay
        tapOverlay?.visibility = View.GONE
        val errorContainer = errorContainer
        errorContainer?.visibility = View.GONE
        super.bind(
            item,
            currentItemPos,
            adapterPosition,
            isFirstVisible,
            alwaysMute,
            postActionListener
        )

        // The share layout and share button get separate listeners, told apart by the last
        // argument.
        shareLayout?.setOnClickListener(
            PostShareClickListener(
                this,
                postActionListener,
                0
            )
        )
        shareButton?.setOnClickListener(
            PostShareClickListener(
                this, postActionListener, 1
            )
        )
    }

    final override fun initViews(view: View) {
        super.initViews(view)
        errorContainer = view.findViewById<View>(R.id.error_container)
        reloadButton = view.findViewById<View>(R.id.btn_reload)
        tapOverlay = view.findViewById<View>(R.id.tap_control_overlay)
        playPauseButton = view.findViewById<ImageButton>(R.id.btn_play_pause)
        val tapOverlay = tapOverlay
        // Modes follow PlayerClickListener: 0 toggles play and pause, 1 reloads, and 2 replays
        // from the start.
        tapOverlay?.setOnClickListener(PlayerClickListener(this, 0))
        val reloadButton = reloadButton
        reloadButton?.setOnClickListener(PlayerClickListener(this, 1))
        replayLayout?.setOnClickListener(PlayerClickListener(this, 2))
    }

    /**
     * If the player is already ready, only the tap overlay is shown. If there is no player or it
     * is not ready, the spinner is shown and onPlaybackStateChanged updates the views later.
     */
    fun showPlayer() {
        val errorContainer = errorContainer
        errorContainer?.visibility = View.GONE
        val playerView = playerView
        playerView?.visibility = View.VISIBLE
        val playerView2 = this.playerView
        if (playerView2 != null) {
            videoContainer.attachPlayerView(playerView2)
        }
        val playerView3 = this.playerView
        val player = playerView3?.player
        if (player != null) {
            // The holder is re-registered so onPlaybackStateChanged and onPlayerError reach it;
            // remove-then-add keeps a single registration.
            player.removeListener(this)
            player.addListener(this)
            if (player.playbackState == Player.STATE_READY) {
                val tapOverlay = tapOverlay
                tapOverlay?.visibility = View.VISIBLE
                return
            }
        }
        loadingProgress?.visibility = View.VISIBLE
    }

    /**
     * The error container replaces the spinner, player and thumbnail until showPlayer or a ready
     * state hides it again.
     */
    fun showError() {
        loadingProgress?.visibility = View.GONE
        playerView?.visibility = View.GONE
        thumbnail?.visibility = View.GONE
        errorContainer?.visibility = View.VISIBLE
    }

    /**
     * Example: updatePlayPauseButton(true, true) shows the pause icon at full opacity and posts
     * HideVideoRunnable for 1000 ms later. A second call within that second clears the first task,
     * so only the latest one runs.
     */
    fun updatePlayPauseButton(isPlaying: Boolean, swap: Boolean) {
        mainHandler.removeCallbacksAndMessages(null)
        val playPauseButton = playPauseButton
        playPauseButton?.animate()?.cancel()
        playPauseButton?.let { btn ->
            val res = if (isPlaying)
                R.drawable.ic_vertical_video_pause
            else
                R.drawable.ic_vertical_video_play
            btn.setImageResource(res)
            btn.alpha = 1.0f
            btn.visibility = View.VISIBLE
        }

        if (swap) {
            mainHandler.postDelayed(HideVideoRunnable(this, 0), 1000L)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        // Idle with a player error shows the error view. Idle without an error, such as after a
        // stop, shows the overlay with the play icon.
        if (playbackState == Player.STATE_IDLE) {
            val exoPlayer = playerView?.player
            val playerError = exoPlayer?.playerError
            if (playerError != null) {
                showError()
            } else {
                tapOverlay?.visibility = View.VISIBLE
                updatePlayPauseButton(false, false)
            }
        } else {
            when (playbackState) {
                // While buffering, the controls and their pending task go away and only the player
                // view and spinner are shown.
                Player.STATE_BUFFERING -> {
                    tapOverlay?.visibility = View.GONE
                    playPauseButton?.visibility = View.GONE
                    mainHandler.removeCallbacksAndMessages(null)
                    playerView?.visibility = View.VISIBLE
                    loadingProgress?.visibility = View.VISIBLE
                }

                // Ready clears any earlier error, replay or share views, so a replay or reload
                // returns to normal controls.
                Player.STATE_READY -> {
                    errorContainer?.visibility = View.GONE
                    playerView?.visibility = View.VISIBLE
                    tapOverlay?.visibility = View.VISIBLE
                    replayLayout?.visibility = View.GONE
                    shareLayout?.visibility = View.GONE
                }

                // At the end of playback the controls are hidden and the pending button task is
                // dropped so it cannot show them again.
                Player.STATE_ENDED -> {
                    tapOverlay?.visibility = View.GONE
                    playPauseButton?.visibility = View.GONE
                    mainHandler.removeCallbacksAndMessages(null)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Any playback error swaps the player for the error view, from which the reload button
     * retries.
     */
    final override fun onPlayerError(error: PlaybackException) {
        showError()
    }
}
