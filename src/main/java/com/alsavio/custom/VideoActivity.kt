package com.alsavio.custom

import android.app.AppOpsManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PictureInPictureParams
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.util.Log
import android.util.Rational
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.activity.OnBackPressedCallback
import androidx.media3.common.util.Util
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import base.HomeHost
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import app.download.DownloadInfo
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.common.images.WebImage
import com.google.common.util.concurrent.ListenableFuture
import com.lorlevex.news.R
import layout.LayoutChangeListener
import playback.CastStateListener
import app.player.ControllerActionListener
import playback.PlaybackTarget
import app.player.PlayerHolder
import playback.RemoteClientCallback
import sheet.BaseBottomSheetFragment
import app.player.TimelineListener
import app.download.DownloadViewModel
import java.util.concurrent.Executors
import kotlin.math.roundToInt

open class VideoActivity : HomeHost(), ControllerActionListener, Player.Listener {

    var mediaControllerFuture: ListenableFuture<MediaController>? = null
    lateinit var sessionToken: SessionToken
    private var player: ExoPlayer? = null
    var primaryPlayerView: CustomPlayerView? = null
    var secondaryPlayerView: CustomPlayerView? = null
    private var activePlayerView: CustomPlayerView? = null
    private var playWhenReady = false
    private var lightSystemBarsApplied = false
    private var wasStopped = false
    private var savedSystemUiVisibility: Int = View.SYSTEM_UI_FLAG_VISIBLE

    /**
     * Set while our own PiP entry from [onUserLeaveHint] is in flight; cleared once PiP has been
     * entered or the activity is resumed.
     */
    internal var enteringPictureInPicture = false

    /** Set when PiP was left; the next configuration change then re-lays out the player. Cleared in [onResume]. */
    private var restoreOnConfigChange = false

    internal var castContext: CastContext? = null
    var castSession: CastSession? = null
        set(value) {
            field = value

            // Auto-PiP eligibility depends on whether a cast session is connected, so the params
            // are re-applied on every change.
            if (VERSION.SDK_INT >= VERSION_CODES.O) updatePictureInPictureParams()
        }
    private val viewModel: DownloadViewModel by viewModels()

    var mediaItem: MediaItem? = null
        set(item) {
            viewModel.mediaItemLiveData.value = item
            field = item
            // Auto-PiP also requires a media item, so the params follow every change of it.
            if (VERSION.SDK_INT >= VERSION_CODES.O) updatePictureInPictureParams()
        }


    // Kind 7 of app.ui.BackPressedHandler, inline until that class and its screens are in the build.
    val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (secondaryPlayerView?.visibility == View.VISIBLE) {
                exitFullscreen()
            } else {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }
    internal val castListener = CastStateListener(this, 1)

    /** The player view of the screen now showing a video (the primary one), and its controls; the screen sets and clears them. */
    var playerView: CustomPlayerView?
        get() = primaryPlayerView
        set(value) { primaryPlayerView = value }
    var controlView: CustomPlayerControlView? = null

    private var currentCastPlayer: Player? = null

    /** The player that plays on the cast device, handed in by the video screen. */
    val castPlayer: Player?
        get() = currentCastPlayer

    fun setCastPlayer(player: Player?) {
        currentCastPlayer = player
    }

    /** The cast player while a cast session is connected, else the local player. */
    fun getCurrentPlayer(): Player? {
        return if (getPlaybackTarget() == PlaybackTarget.REMOTE) castPlayer else PlayerHolder.player
    }

    /** Ends the cast session, which stops playback on the cast device. */
    fun stopCasting() {
        castContext?.sessionManager?.endCurrentSession(true)
    }

    /** True while the video fills the screen on the fullscreen player view. */
    val isInFullScreen: Boolean
        get() = secondaryPlayerView?.visibility == View.VISIBLE

    /** True while playback goes on in the background through the session controller made in onStop. */
    val isPlayingInBackground: Boolean
        get() = mediaControllerFuture != null

    open fun onCurrentDownloadStateChanged(info: DownloadInfo?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // The playback notification returns to this activity.
        PlayerHolder.activityClass = javaClass
        // The session token points at AudioPlayerService, which the background controller connects
        // to.
        sessionToken = SessionToken(this, ComponentName(this, AudioPlayerService::class.java))

        // Notification channel for background playback
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            val name = getString(R.string.custom_player_channel_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("CustomPlayer", name, importance)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }

        CastContext.getSharedInstance(this, castExecutor).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                castContext = task.result
                castContext?.sessionManager?.addSessionManagerListener(castListener, CastSession::class.java)
            }
        }

        viewModel.downloadInfo.observe(this, Observer(::onCurrentDownloadStateChanged))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Every instance registers itself with the player and the cast session manager, so it
        // unregisters on each destroy; a recreated instance registers again.
        PlayerHolder.player?.removeListener(this)
        castContext?.sessionManager?.removeSessionManagerListener(castListener, CastSession::class.java)

        // Only a finishing activity releases the shared player; on recreation PlayerHolder keeps
        // it alive for the new instance.
        if (isFinishing) {
            mediaControllerFuture?.let {
                MediaController.releaseFuture(it)
                mediaControllerFuture = null
            }

            PlayerHolder.player?.release()
            setPlayer(null)
        }
    }

    override fun onStart() {
        super.onStart()
        // Read when PiP is left, to pause playback that was stopped while in PiP.
        wasStopped = false
        // The activity is visible again, so the background session controller is no longer needed.
        mediaControllerFuture?.let {
            MediaController.releaseFuture(it)
            mediaControllerFuture = null
        }
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
        // Playback only continues in the background when casting is allowed, an item is loaded and
        // the player is playing; in every other case it is paused.
        if (canCast() && mediaItem != null && PlayerHolder.player?.isPlaying == true) {
            // Keep playing in the background through a session controller.
            if (mediaControllerFuture == null) {
                val token = sessionToken
                val connectionHints = Bundle.EMPTY
                val looper = Util.getCurrentOrMainLooper()
                // Connects on the chosen looper.
                mediaControllerFuture = MediaController.Builder(this, token).setConnectionHints(connectionHints).setApplicationLooper(looper).buildAsync()
            }
        } else {
            PlayerHolder.player?.pause()
        }
    }

    open fun onCastSessionStarted() {
    }

    open fun onCastSessionEnded() {

    }

    open fun canCast(): Boolean {
        return true
    }

    fun startPlayback() {
        if (mediaItem != null) {
            if (getPlaybackTarget() == PlaybackTarget.REMOTE) {
                PlayerHolder.player?.let {
                    it.addListener(TimelineListener(it, this))
                    it.play()
                }
            } else {
                PlayerHolder.player?.let {
                    // Restart finished or live items from their default position.
                    if (it.playbackState == Player.STATE_ENDED || it.isCurrentMediaItemLive) {
                        it.seekToDefaultPosition()
                    }
                    it.play()
                }
            }
        }
    }

    final override fun onPlaybackStateChanged(playbackState: Int) {
        // Ignored until resumed; onResume applies the same rule when the activity comes back.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return

        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
            // Player stopped or ended, clear keep screen on flag
            primaryPlayerView?.keepScreenOn = false
            secondaryPlayerView?.keepScreenOn = false
        } else if (PlayerHolder.player?.playWhenReady == true) {
            // Player playing or buffering, set keep screen on flag
            primaryPlayerView?.keepScreenOn = true
            secondaryPlayerView?.keepScreenOn = true
        }
    }

    final override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // Stored even when not resumed, because onUserLeaveHint and the PiP params read this
        // value.
        this.playWhenReady = playWhenReady
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // Keep the screen on while playback is requested
            primaryPlayerView?.keepScreenOn = playWhenReady
            secondaryPlayerView?.keepScreenOn = playWhenReady
        }

        // Re-evaluate whether entering PiP right now would be allowed.
        if (VERSION.SDK_INT >= VERSION_CODES.O) updatePictureInPictureParams()
    }

    override fun onResume() {
        super.onResume()
        // A resume ends any pending PiP entry and any restore after leaving PiP.
        enteringPictureInPicture = false
        restoreOnConfigChange = false
        val player = PlayerHolder.player ?: return

        // Keep screen on if required
        if (player.playbackState == Player.STATE_IDLE || player.playbackState == Player.STATE_ENDED) {
            // Player stopped or ended, ensure flag not set
            primaryPlayerView?.keepScreenOn = false
            secondaryPlayerView?.keepScreenOn = false
        } else if (player.playWhenReady) {
            // Player playing or buffering and will play when ready, ensure flag is set
            primaryPlayerView?.keepScreenOn = true
            secondaryPlayerView?.keepScreenOn = true
        }
    }

    /**
     * Enters picture-in-picture when the user leaves the app while a local video is playing.
     */
    final override fun onUserLeaveHint() {
        // Only local playback that is loaded and requested to play enters PiP; cast playback never
        // does.
        if (canEnterPictureInPicture() && mediaItem != null && playWhenReady && getPlaybackTarget() != PlaybackTarget.REMOTE) {
            // Close popups over the player before entering PiP, otherwise they would stay on top of it.
            dismissFragment("DownloadQualityFragment")
            dismissFragment("DownloadActionsFragment")
            dismissFragment("VideoSettingFragment")

            enteringPictureInPicture = true
            // From S onwards entry happens through setAutoEnterEnabled in the params, so only
            // older versions enter PiP by hand here.
            if (VERSION.SDK_INT < VERSION_CODES.S) {
                val params = getActivePlayerView()?.let { buildPictureInPictureParams(it) } ?: PictureInPictureParams.Builder().build()
                val entered = enterPictureInPictureMode(params)

                // Entering PiP was refused, so no transition is pending.
                if (!entered) {
                    enteringPictureInPicture = false
                }
            }
        }
    }

    private fun dismissFragment(tag: String) {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment is BaseBottomSheetFragment) fragment.dismissAction()
    }

    final override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        if (isInPictureInPictureMode) {
            dismissFragment("DownloadQualityFragment")
            dismissFragment("DownloadActionsFragment")
            dismissFragment("VideoSettingFragment")
            // reset flag
            enteringPictureInPicture = false
        } else {
            // Handle the player once Android reports the configuration after leaving PiP.
            restoreOnConfigChange = true
        }

        // Player controls are hidden in the small PiP window and restored when it is left.
        getActivePlayerView()?.useController = !isInPictureInPictureMode

        // If we were stopped while in PiP, ensure playback is stopped once PiP is finished.
        if (wasStopped && !isInPictureInPictureMode) PlayerHolder.player?.pause()
    }

    fun setPlayer(value: ExoPlayer?) {
        PlayerHolder.player = value

        // Attach the new player to the active player view.
        if (value != null) {
            // The activity listens to every player set here, which drives the keep-screen-on and
            // PiP updates.
            value.addListener(this)
            getActivePlayerView()?.player = value
        }
        player = value
    }

    /**
     * Makes the given player view the active one and attaches the shared player to it.
     */
    fun attachPlayerView(view: CustomPlayerView?) {
        if (view != null) {
            // The PiP params use the view's laid-out bounds, so they are only built once layout is
            // done.
            if (canEnterPictureInPicture() && VERSION.SDK_INT >= VERSION_CODES.O) {
                // Update Auto-PiP and source rect hint parameters once the player view is laid out.
                if (view.isLaidOut && !view.isLayoutRequested) {
                    enterPictureInPicture(view)
                } else {
                    // Defers the PiP update until the view has been laid out.
                    view.addOnLayoutChangeListener(LayoutChangeListener(this, view))
                }
            }

            view.player = PlayerHolder.player
        }
        activePlayerView = view
    }

    fun getActivePlayerView(): CustomPlayerView? {
        // Falls back to the primary view when none has been attached yet.
        return activePlayerView ?: primaryPlayerView
    }

    @RequiresApi(VERSION_CODES.O)
    private fun enterPictureInPicture(activePlayerView: PlayerView) {
        // Updating the params while in or entering PiP can cause visible UI glitches, so skip it then.
        if (!isInPictureInPictureMode && !enteringPictureInPicture) {
            try {
                // Any failure is only logged; the previous params stay in effect.
                return setPictureInPictureParams(buildPictureInPictureParams(activePlayerView))
            } catch (e: Exception) {
                // Do not crash app if setPictureInPictureParams fails for any reason
                Log.w("VideoActivity", "setPictureInPictureParams failed", e)
            }
        }
    }

    @RequiresApi(VERSION_CODES.O)
    protected fun buildPictureInPictureParams(activePlayerView: PlayerView): PictureInPictureParams {
        var sourceRectHintRect: Rect? = null
        val videoSize = PlayerHolder.player?.videoSize
        // Derives the PiP ratio from the video's display width (pixel aspect applied, 0 or less
        // counts as 1), clamped to the PiP limits. Example: 1440x1080 at pixel ratio 1.333 gives
        // width 1920 and Rational(1920, 1080); 3840x1080 gives 3.56, clamped to 2.39 and
        // Rational(23900, 10000). With no video size yet, the view's own bounds are used instead.
        val aspectRatio = if (videoSize != null && videoSize.width > 0 && videoSize.height > 0) ((videoSize.width * (if (videoSize.pixelWidthHeightRatio > 0f) videoSize.pixelWidthHeightRatio else 1f)).roundToInt()).let { width -> (width.toFloat() / videoSize.height).let { ratio -> if (ratio < PIP_MIN_RATIO || ratio > PIP_MAX_RATIO) Rational((ratio.coerceIn(PIP_MIN_RATIO, PIP_MAX_RATIO) * 10000).toInt(), 10000) else Rational(width, videoSize.height) } } else (activePlayerView.run { width.toFloat() / height }.coerceIn(PIP_MIN_RATIO, PIP_MAX_RATIO)).let { ratio -> Rational((ratio * 10000).toInt(), 10000) }
        val sourceRectHint = Rect()

        // The hint is only set while the view is shown and has a visible on-screen rect; otherwise
        // it stays null.
        val hasSourceRectHint = activePlayerView.isShown && activePlayerView.getGlobalVisibleRect(sourceRectHint)
        return PictureInPictureParams.Builder().apply {
            setAspectRatio(aspectRatio)
            setSourceRectHint(if (hasSourceRectHint) sourceRectHint else sourceRectHintRect)
            if (VERSION.SDK_INT >= VERSION_CODES.S) {
                // Mirrors the condition in onUserLeaveHint, so automatic and manual entry apply
                // the same rule.
                setAutoEnterEnabled(mediaItem != null && playWhenReady && getPlaybackTarget() != PlaybackTarget.REMOTE)
                setSeamlessResizeEnabled(true)
            }
        }.build()
    }

    protected fun canEnterPictureInPicture(): Boolean {
        // PiP requires Android O or newer, the app op allowed for this app, and the device
        // feature; any one missing disables it.
        return VERSION.SDK_INT >= VERSION_CODES.O && (
            (if (VERSION.SDK_INT >= VERSION_CODES.Q) {
                (getSystemService(APP_OPS_SERVICE) as AppOpsManager).unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, applicationInfo.uid, packageName)
            } else {
                (getSystemService(APP_OPS_SERVICE) as AppOpsManager).checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, applicationInfo.uid, packageName)
            }) == AppOpsManager.MODE_ALLOWED) && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    /** Re-applies the PiP parameters when something that affects Auto-PiP eligibility changes (e.g. the
     * playback state), so that Android picks up the new configuration. */
    @RequiresApi(VERSION_CODES.O)
    internal fun updatePictureInPictureParams() {
        if (!canEnterPictureInPicture()) return
        val view = getActivePlayerView() ?: return
        enterPictureInPicture(view)
    }

    private fun getPlaybackTarget(): PlaybackTarget {
        // Only a connected cast session counts as remote; no session means local.
        return if (castSession?.isConnected == true) PlaybackTarget.REMOTE else PlaybackTarget.LOCAL
    }

    fun enterFullscreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        backPressedCallback.isEnabled = true
        if (VERSION.SDK_INT >= VERSION_CODES.R) {
            window?.setDecorFitsSystemWindows(false)
            window?.insetsController?.let { insetsController ->
                // 519: status bars, navigation bars, caption bar and system overlays
                insetsController.hide(519)
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
            }
            if (resources.getBoolean(R.bool.use_light_system_bars)) {
                lightSystemBarsApplied = true
                val bgColor = getColor(R.color.black)
                if (VERSION.SDK_INT >= VERSION_CODES.VANILLA_ICE_CREAM) {
                    window.decorView.setBackgroundColor(bgColor)
                } else {
                    window.statusBarColor = bgColor
                    window.navigationBarColor = bgColor
                }
            }
        } else {
            window?.let {
                // The pre-R system UI flags are saved here and restored in exitFullscreen.
                savedSystemUiVisibility = it.decorView.windowSystemUiVisibility
                it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                it.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }
        topBar()?.hide()

        PlayerHolder.player?.let {
            // The fullscreen view is made visible before the player is moved onto it.
            secondaryPlayerView?.visibility = View.VISIBLE
            PlayerView.switchTargetView(it, primaryPlayerView, secondaryPlayerView)
            // Attaching after the switch makes the PiP params use the fullscreen view's bounds.
            attachPlayerView(secondaryPlayerView)
        }
    }

    override fun exitFullscreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        backPressedCallback.isEnabled = false
        if (VERSION.SDK_INT >= VERSION_CODES.R) {
            window?.setDecorFitsSystemWindows(true)
            // 519: status bars, navigation bars, caption bar and system overlays
            window?.insetsController?.show(519)
            // Bar colours are only reset when enterFullscreen changed them.
            if (lightSystemBarsApplied) {
                lightSystemBarsApplied = false
                window?.let {
                    val bgColor = getColor(R.color.status_bar_color)
                    if (VERSION.SDK_INT >= VERSION_CODES.VANILLA_ICE_CREAM) {
                        it.decorView.setBackgroundColor(bgColor)
                        it.insetsController?.show(WindowInsets.Type.navigationBars())
                    } else {
                        it.navigationBarColor = bgColor
                        it.statusBarColor = bgColor
                    }
                }
            }
        } else {
            window?.let {
                it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                it.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                it.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                it.decorView.systemUiVisibility = savedSystemUiVisibility
            }
        }
        topBar()?.show()
        PlayerHolder.player?.let {
            // The player is moved back to the primary view before the fullscreen view is hidden.
            PlayerView.switchTargetView(it, secondaryPlayerView, primaryPlayerView)
            secondaryPlayerView?.visibility = View.GONE
            attachPlayerView(primaryPlayerView)
        }
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The flag stays set until onResume, so each change before then posts a re-layout.
        if (restoreOnConfigChange) {
            // Post the work so that it runs after the configuration change has been applied.
            window.decorView.post {
                // Re-layout the player for the configuration reported after leaving PiP.
                getActivePlayerView()?.requestLayout()
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0
        private val castExecutor = Executors.newSingleThreadExecutor()

        /**
         * Android only accepts PiP aspect ratios between 1:2.39 and 2.39:1; 0.42 sits just inside
         * 1/2.39 (about 0.418).
         */
        private const val PIP_MIN_RATIO = 0.42f
        private const val PIP_MAX_RATIO = 2.39f

        @JvmStatic
        fun loadRemoteMedia(activity: VideoActivity) {
            activity.castSession?.remoteMediaClient?.run {
                // The remote client reports back to this activity through the registered callback.
                registerCallback(RemoteClientCallback(activity, this))
                var mediaInfo: MediaInfo? = null
                val mediaItem = activity.mediaItem
                val mediaMetadata = mediaItem?.mediaMetadata
                if (mediaItem != null && mediaMetadata != null) {
                    val metadata = MediaMetadata(1)
                    val subtitle = mediaMetadata.subtitle.toString()
                    metadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", subtitle)
                    val title = mediaMetadata.title.toString()
                    metadata.putString("com.google.android.gms.cast.metadata.TITLE", title)
                    metadata.addImage(WebImage(Uri.parse(mediaMetadata.artworkUri.toString()), 0, 0))
                    val contentId = mediaItem.localConfiguration?.uri.toString()
                    // The duration is read from the local player at the moment of casting.
                    val streamDuration = (PlayerHolder.player?.duration ?: C.TIME_UNSET).let { if (it == C.TIME_UNSET) MediaInfo.UNKNOWN_DURATION else it }
                    // Negative stream durations other than -1 are rejected.
                    if (streamDuration < 0L && streamDuration != -1L) {
                        throw IllegalArgumentException("Invalid stream duration")
                    }
                    mediaInfo = MediaInfo.Builder(contentId).setStreamType(1).setContentType("video/mp4")
                        .setMetadata(metadata).setStreamDuration(streamDuration).build()
                }
                if (mediaInfo == null) return
                // Starts remote playback at the local position, so it continues where local
                // playback was.
                val positionMs = PlayerHolder.player?.currentPosition ?: C.TIME_UNSET
                val request = MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true)
                    .setCurrentTime(positionMs).setPlaybackRate(1.0).setCredentials("user-credentials")
                    .setAtvCredentials("atv-user-credentials").build()
                // Throws when called off the main thread; without a media session on the receiver
                // nothing is loaded.
                load(request)
            }
        }
    }
}
