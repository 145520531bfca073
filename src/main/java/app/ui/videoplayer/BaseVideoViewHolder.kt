/*
 * A RecyclerView holder for a feed post that shows either a thumbnail or a player view, and wires
 * the overlay, volume and subtitle buttons around it. initViews resolves the child views and must
 * run before bind. bind stores the post, preferTrailer and playEnabled, decides whether to attach
 * the player view through videoContainer, then calls onVideoHidden at the play position or
 * onVideoResumed elsewhere. onVideoHidden registers the holder as a Player.Listener and restarts
 * progressRunnable on the main handler. onPlaybackStateChanged then updates visibility, caption
 * controls and the keep-screen-on flag on each state change.
 */
package app.ui.videoplayer

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.feed.PlayablePost
import app.home.VideoContainer
import app.player2.PlaybackSettingsViewModel
import app.receivers.ProgressUpdater
import app.util4.AppUtils
import com.alsavio.custom.SimplePlayerView
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import listeners.PostActionListener

/**
 * Base class for video view holders.
 */
abstract class BaseVideoViewHolder(
    itemView: View, val videoContainer: VideoContainer,
    @JvmField val videoListConfig: PlaybackSettingsViewModel
) : RecyclerView.ViewHolder(itemView), VideoContainer, Player.Listener {

    /**
     * Main-looper handler, so progressRunnable always runs on the UI thread; it is only posted
     * after pending copies are removed.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Only onVideoHidden posts this runnable, and both onVideoHidden and onVideoResumed cancel it.
     */
    val progressRunnable = ProgressUpdater(this, 29)
    var progressBar: ProgressBar? = null
    var ccButton: ImageButton? = null
    @JvmField var unmuteButton: ImageButton? = null
    @JvmField var muteButton: ImageButton? = null
    var fullscreenButton: ImageButton? = null
    var shareButton: ImageButton? = null
    var replayLayout: View? = null
    var shareLayout: View? = null
    @JvmField var clickToUnmuteButton: MaterialButton? = null
    var overlay: View? = null
    @JvmField var item: PlayablePost? = null
    @JvmField var playerView: PlayerView? = null
    var thumbnail: ImageView? = null
    var playIcon: ImageView? = null
    var loadingProgress: ProgressBar? = null
    /**
     * preferTrailer and playEnabled keep these defaults until the first bind, and onVideoHidden
     * and onVideoResumed read them later.
     */
    var preferTrailer = false
    var playEnabled = true

    /**
     * Clears keep-screen-on and shows the thumbnail with no spinner. It leaves the player view's
     * own visibility unchanged.
     */
    open fun showThumbnail() {
        playerView?.setKeepScreenOn(false)
        thumbnail?.visibility = View.VISIBLE
        loadingProgress?.visibility = View.GONE
    }

    /**
     * Sets a section click on the thumbnail only when the item is a Post with both URLs empty and
     * sectionType is non-empty. bind replaces the thumbnail listener on every call, so this must
     * be called after bind to take effect.
     */
    fun bindSectionClick(sectionType: String, listener: PostActionListener) {
        val simplePost = item
        if (simplePost is Post) {
            if (simplePost.videoUrl.length <= 0 && simplePost.trailerVideoUrl.length <= 0) {
                if (sectionType.length > 0) {
                    thumbnail?.setOnClickListener(
                        PostClickListener(
                            listener,
                            simplePost,
                            sectionType,
                            1
                        )
                    )
                }
            }
        }
    }

    /**
     * Should be called from a view holder during binding.
     */
    open fun bind(
        simplePost: PlayablePost?,
        index: Int,
        playPosition: Int,
        playEnabled: Boolean,
        preferTrailer: Boolean,
        listener: PostActionListener?
    ) {
        // A null post returns early and leaves the previous item and listeners on a recycled
        // holder.
        if (simplePost == null) {
            return
        }
        // Stored before any attach logic because onVideoHidden and onVideoResumed, called below,
        // read these fields.
        this.playEnabled = playEnabled
        item = simplePost
        this.preferTrailer = preferTrailer

        // set listeners on overlay buttons
        shareLayout?.setOnClickListener(VideoActionClickListener(listener, simplePost, 0))
        shareButton?.setOnClickListener(VideoActionClickListener(listener, simplePost, 1))
        fullscreenButton?.setOnClickListener(
            VideoActionClickListener(
                listener, simplePost, 2
            )
        )
        // Forced visible on each bind, so a subclass that hides it must do so after calling super.
        fullscreenButton?.visibility = View.VISIBLE

        val containsTrailer = videoContainer.shouldConsumeTap(simplePost, preferTrailer)
        val wantPlayback = videoContainer.isPlaybackAllowed()
        // The player is shown only if index matches the holder's adapter position, the container
        // accepts the post and playback is allowed. For example, index 3 on a holder at position 3
        // qualifies, while an unattached holder reports NO_POSITION (-1) and never matches.
        val showPlayer = index == absoluteAdapterPosition && containsTrailer && wantPlayback
        if (showPlayer) {
            playerView?.let { videoContainer.attachPlayerView(it) }
            thumbnail?.visibility = View.GONE
        } else {
            // Unregisters from a player this holder may still hold, so its state changes no longer
            // reach this holder.
            playerView?.player?.removeListener(this)
            showThumbnail()
        }
        loadingProgress?.visibility = View.GONE
        // Replaced on every bind, overwriting any listener set earlier by bindSectionClick.
        thumbnail?.setOnClickListener(
            TrailerClickListener(
                preferTrailer, simplePost, this
            )
        )

        // start playback at the play position, stop it elsewhere
        if (absoluteAdapterPosition == playPosition && videoContainer.isPlaybackAllowed()) {
            // At the play position, onVideoHidden attaches the player and starts progress updates.
            // Elsewhere, onVideoResumed stops progress and only re-registers after a deferred
            // check.
            onVideoHidden()
        } else {
            onVideoResumed()
        }


        // The play icon shows only for a post with a main video, no trailer and no player shown.
        // For example, trailer "" and a non-empty videoUrl with showPlayer false gives a visible
        // icon. Both branches sync the mute buttons with scrollFraction.
        if (simplePost.trailerVideoUrl.length == 0 && simplePost.videoUrl.length > 0 && !showPlayer) {
            playIcon?.visibility = View.VISIBLE
            onVolumeChanged(videoListConfig.scrollFraction)
            return
        } else {
            playIcon?.visibility = View.GONE
            onVolumeChanged(videoListConfig.scrollFraction)
        }
    }

    /**
     * Overlay buttons are resolved only when video_overlay exists; otherwise they stay null and
     * every later call skips them.
     */
    open fun initViews(view: View) {
        playerView = view.findViewById(R.id.video_player_view)
        overlay = view.findViewById(R.id.video_overlay)
        overlay?.let { over ->
            replayLayout = over.findViewById(R.id.ly_replay)
            shareLayout = over.findViewById(R.id.ly_share)
            unmuteButton = over.findViewById(R.id.btn_unmute)
            muteButton = over.findViewById(R.id.btn_mute)
            fullscreenButton = over.findViewById(R.id.btn_fullscreen)
            shareButton = over.findViewById(R.id.btn_share)
            ccButton = over.findViewById(R.id.btn_cc)
            progressBar = over.findViewById(R.id.progressBar)
            clickToUnmuteButton = over.findViewById(R.id.btn_click_to_unmute)
            replayLayout?.setOnClickListener(PlayerControlClickListener(this, 0))
            unmuteButton?.setOnClickListener(PlayerControlClickListener(this, 3))
            clickToUnmuteButton?.setOnClickListener(PlayerControlClickListener(this, 4))
            muteButton?.setOnClickListener(PlayerControlClickListener(this, 5))
        }
        thumbnail = view.findViewById(R.id.iv_image)
        playIcon = view.findViewById(R.id.icon_play)
        // Volume buttons are looked up only inside a SimplePlayerView, and each listener receives
        // its own button and the opposite one.
        if (playerView is SimplePlayerView) {
            val volumeUp =
                playerView?.findViewById<AppCompatImageButton>(R.id.volumeUpButton)
            val volumeOff =
                playerView?.findViewById<AppCompatImageButton>(R.id.volumeOffButton)
            volumeUp?.setOnClickListener(
                VolumeSwitchClickListener(
                    this,
                    volumeUp,
                    volumeOff,
                    0
                )
            )
            volumeOff?.setOnClickListener(
                VolumeSwitchClickListener(
                    this,
                    volumeOff,
                    volumeUp,
                    1
                )
            )
        }
        // Turns off PlayerView's built-in controller, so only the buttons wired here act on
        // playback.
        playerView?.useController = false
        loadingProgress = itemView.findViewById(R.id.loadingProgressbar)
    }

    /**
     * Manage "Keep Screen On" WindowManager flag. This prevents the phone from entering sleep
     * mode while the activity is running in the foreground.
     */
    fun updateKeepScreenOn() {
        val player = playerView?.player
        // A Fragment container yields its host activity, which is null while detached, and any
        // other container type yields null, so the flag is left unchanged.
        val activity: ComponentActivity? = when (videoContainer) {
            is Fragment -> videoContainer.activity
            is ComponentActivity -> videoContainer
            else -> null
        }
        // The flag is updated only while the activity is at least RESUMED; otherwise it keeps its
        // last value.
        if (activity != null && activity.window != null
            && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && player != null
        ) {
            // True only for BUFFERING or READY with playWhenReady. For example, BUFFERING with
            // playWhenReady true gives true, ENDED gives false, and READY while paused gives
            // false.
            playerView?.keepScreenOn =
                (player.playbackState != Player.STATE_IDLE
                        && player.playbackState != Player.STATE_ENDED
                        && player.playWhenReady)
        }
    }

    final override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        updateKeepScreenOn()
    }

    /**
     * More than 36% of the player view must be visible inside the parent, and the container must
     * also allow playback. Exactly 0.36 fails.
     */
    final override fun isPlaybackAllowed(): Boolean {
        val localPlayerView = playerView
        return (localPlayerView != null
                && with(AppUtils) { localPlayerView.visibleAreaFraction(
            itemView.parent
        ) } > 0.36 && videoContainer.isPlaybackAllowed())
    }

    /**
     * Called when audio volume has changed.
     */
    final override fun onVolumeChanged(volume: Float) {
        // Only an exact 0 counts as muted and shows both unmute controls. Any other value, however
        // small, shows the mute button.
        if (volume == 0f) {
            muteButton?.visibility = View.GONE
            clickToUnmuteButton?.visibility = View.VISIBLE
            unmuteButton?.visibility = View.VISIBLE
        } else {
            muteButton?.visibility = View.VISIBLE
            clickToUnmuteButton?.visibility = View.GONE
            unmuteButton?.visibility = View.GONE
        }
    }

    override fun onVideoHidden() {
        val simplePost = item
        val trailerUrl = simplePost?.trailerVideoUrl
        val videoUrl = simplePost?.videoUrl

        // With preferTrailer, either URL allows playback; without it, only videoUrl does. For
        // example, preferTrailer false with a trailer but an empty videoUrl gives false.
        // TextUtils.isEmpty treats null as empty, so a null item never plays.
        val showVideo =
            (playEnabled && if (preferTrailer) (!TextUtils.isEmpty(trailerUrl) || !TextUtils.isEmpty(
                videoUrl
            )) else (!TextUtils.isEmpty(videoUrl)))
        if (showVideo) {
            playerView?.let { videoContainer.attachPlayerView(it) }
            val player = playerView?.player
            val containsTrailer = videoContainer.shouldConsumeTap(simplePost, preferTrailer)

            // make sure this holder knows when playback has to be stopped
            if (player != null) {
                // Volume follows scrollFraction and speed is reset to 1.0 on every call.
                player.volume = videoListConfig.scrollFraction
                player.setPlaybackSpeed(1.0f)
                // Remove then add keeps a single registration when this method runs several times
                // for the same player.
                player.removeListener(this)
                player.addListener(this)
            }
            if (containsTrailer) {
                if (player != null) {
                    // Player.Listener reports only changes, so the current state is applied
                    // directly to sync the views at once.
                    onPlaybackStateChanged(player.getPlaybackState())
                }
            } else {
                // When the container does not accept the post, the thumbnail stays up with the
                // loading spinner showing.
                showThumbnail()
                loadingProgress?.visibility = View.VISIBLE
            }
            videoContainer.onViewRecycled(this)
            // The bars are zeroed and any queued runnable is removed before posting, so only one
            // progress loop runs.
            handler.removeCallbacks(progressRunnable)
            progressBar?.progress = 0
            progressBar?.secondaryProgress = 0
            handler.post(progressRunnable)
        }
    }

    override fun onVideoResumed() {
        // Progress stops and the listener is dropped at once; re-registration waits for the posted
        // check below.
        handler.removeCallbacks(progressRunnable)
        progressBar?.progress = 0
        progressBar?.secondaryProgress = 0
        val simplePost = item
        val player = playerView?.player
        player?.removeListener(this)

        // deferred until the current UI pass is done
        itemView.post {
            val containsTrailer = videoContainer.shouldConsumeTap(simplePost, preferTrailer)
            if (containsTrailer && player != null) {
                player.volume = videoListConfig.scrollFraction
                player.addListener(this)
            }
        }
    }


    /**
     * Called by the player and directly from onVideoHidden. A missing player falls back to the
     * thumbnail and skips the keep-screen-on update.
     */
    override fun onPlaybackStateChanged(state: Int) {
        val player = playerView?.player
        if (player == null) {
            showThumbnail()
            return
        }
        // The replay and share layouts appear only in STATE_ENDED and are hidden in every other
        // state.
        replayLayout?.visibility = if (state == Player.STATE_ENDED) View.VISIBLE else View.GONE
        shareLayout?.visibility = if (state == Player.STATE_ENDED) View.VISIBLE else View.GONE
        when (state) {
            Player.STATE_BUFFERING -> {}

            Player.STATE_ENDED -> {}
            // IDLE restores the thumbnail; BUFFERING and ENDED leave the views as they are apart
            // from the layouts above.
            Player.STATE_IDLE -> showThumbnail()
            Player.STATE_READY -> {
                thumbnail?.visibility = View.GONE
                playIcon?.visibility = View.GONE
                loadingProgress?.visibility = View.GONE
                val subtitleOn = playerView?.findViewById<AppCompatImageButton>(R.id.subtitleOnButton)
                val subtitleOff =
                    playerView?.findViewById<AppCompatImageButton>(R.id.subtitleOffButton)
                if (player != null) {
                    // hasText is true when a non-empty preferred text track name is found.
                    val selectedText = AppUtils.findPreferredTrackName(player, true)
                    val hasText = !TextUtils.isEmpty(selectedText)

                    // set visibility of CC-button
                    val localCcButton = ccButton
                    if (localCcButton != null) {
                        if (hasText) {
                            localCcButton.visibility = View.VISIBLE
                            // Full opacity when hasSubtitles is set, half opacity otherwise.
                            localCcButton.alpha = if (videoListConfig.hasSubtitles) 1.0f else 0.5f
                            localCcButton.setOnClickListener(
                                CaptionToggleClickListener(
                                    hasText,
                                    this,
                                    selectedText,
                                    player,
                                    localCcButton,
                                    subtitleOn,
                                    subtitleOff
                                )
                            )
                        } else {
                            localCcButton.visibility = View.GONE
                        }
                    }
                    if (subtitleOn != null && subtitleOff != null) {
                        // Subtitles on with a track sets that language as preferred. Subtitles off
                        // clears the preference to null. Subtitles on without a track leaves the
                        // parameters unchanged and shows the off button.
                        if (videoListConfig.hasSubtitles && hasText) {
                            player.trackSelectionParameters = (player.getTrackSelectionParameters()
                                .buildUpon()
                                .setPreferredTextLanguage(selectedText)
                                .build())
                            subtitleOn.visibility = View.VISIBLE
                            subtitleOff.visibility = View.GONE
                        } else {
                            if (!videoListConfig.hasSubtitles) {
                                player.trackSelectionParameters = (player.getTrackSelectionParameters()
                                    .buildUpon()
                                    .setPreferredTextLanguage(null)
                                    .build())
                            }
                            subtitleOn.visibility = View.GONE
                            subtitleOff.visibility = View.VISIBLE
                        }
                        // The on button's listener receives a null language and the off button's
                        // receives selectedText. Without a track, both fall back to
                        // PlayerControlClickListener codes 1 and 2.
                        if (hasText) {
                            subtitleOn.setOnClickListener(
                                SubtitleToggleClickListener(
                                    player, null, this,
                                    subtitleOn, subtitleOff
                                )
                            )
                            subtitleOff.setOnClickListener(
                                SubtitleToggleClickListener(
                                    player,
                                    selectedText,
                                    this,
                                    subtitleOn,
                                    subtitleOff
                                )
                            )
                        } else {
                            subtitleOn.setOnClickListener(PlayerControlClickListener(this, 1))
                            subtitleOff.setOnClickListener(PlayerControlClickListener(this, 2))
                        }
                    }
                }
            }

            else -> {}
        }
        // Recomputed after each handled state, including the direct call from onVideoHidden.
        updateKeepScreenOn()
    }

    companion object {
        private val TAG: String = BaseVideoViewHolder::class.java.simpleName
    }

}
