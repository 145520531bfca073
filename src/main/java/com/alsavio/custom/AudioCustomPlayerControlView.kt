/*
 * Extends the Media3 control bar for audio playback. It listens to the attached player and
 * refreshes the volume buttons, live dot and label, and a formatted duration text when the
 * controller is shown, when playback turns ready or when the timeline changes. Players must be
 * attached through setPlayer, which moves the listener and resets the retry counter. Errors and
 * windows still lacking a duration post delayed RetryTask runs on the main thread, and both share
 * that counter. Resuming a live item jumps to its live edge unless every window reports a
 * duration.
 */
package com.alsavio.custom

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.DefaultTimeBar
import app.player.AudioControlClickListener
import app.player.RetryTask
import com.lorlevex.news.R
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView

@androidx.annotation.OptIn(UnstableApi::class)
class AudioCustomPlayerControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PlayerControlView(context, attrs), Player.Listener, PlayerView.ControllerVisibilityListener {

    private val positionView: AppCompatTextView? = findViewById(R.id.exo_position)
    private val separatorView: AppCompatTextView? = findViewById(R.id.exo_split)
    private val durationView: AppCompatTextView? = findViewById(R.id.exo_duration)
    private val liveIndicatorDot: AppCompatImageView? = findViewById(R.id.live_indicator_dot)
    private val liveLabel: AppCompatTextView? = findViewById(R.id.live_label)
    private val timeBar: DefaultTimeBar? = findViewById(R.id.exo_progress)
    val volumeUpButton: AppCompatImageButton? = findViewById(R.id.volumeUpButton)
    val volumeOffButton: AppCompatImageButton? = findViewById(R.id.volumeOffButton)

    /**
     * Scratch Timeline.Window that each getWindow call fills in place, so its fields describe
     * whichever window was read last.
     */
    private val window = Timeline.Window()

    /**
     * Shared by onPlayerError and onTimelineChanged, so together they post at most maxRetries (3)
     * retries; within this class only setPlayer resets it to 0.
     */
    private var retryCount = 0
    private val maxRetries = 3
    private val retryDelayMs: Long = 2000
    /**
     * Used when the current window reports C.TIME_UNSET; while it is still TIME_UNSET, the
     * duration text shows --:--.
     */
    private var fallbackDurationMs: Long = C.TIME_UNSET

    init {
        volumeUpButton?.setOnClickListener(
            AudioControlClickListener(
                this,
                0
            )
        )
        volumeOffButton?.setOnClickListener(
            AudioControlClickListener(
                this,
                1
            )
        )
        liveLabel?.setOnClickListener(
            AudioControlClickListener(
                this,
                2
            )
        )

        // Lets the time bar span all windows of a multi-window timeline instead of only the
        // current one.
        setShowMultiWindowTimeBar(true)
    }

    fun setFallbackDuration(durationMs: Long) {
        fallbackDurationMs = durationMs
    }

    @SuppressLint("SetTextI18n")
    private fun updateControls(player: Player?) {
        // Idle and ended states return early, so the views keep whatever they showed until the
        // player is ready or buffering again.
        if (player == null ||
            player.playbackState != Player.STATE_READY &&
            player.playbackState != Player.STATE_BUFFERING
        ) return

        volumeUpButton?.visibility = if (player.volume == 1f) View.VISIBLE else View.GONE
        volumeOffButton?.visibility = if (player.volume == 0f) View.VISIBLE else View.GONE

        val timeline = player.currentTimeline
        if (timeline.windowCount > 0) {
            timeline.getWindow(player.currentMediaItemIndex, window)
            timeline.getWindow(player.currentMediaItemIndex, window)
            // The window's own duration wins; fallbackDurationMs is only consulted when the window
            // reports TIME_UNSET.
            val durationCurrent = if (window.durationMs != C.TIME_UNSET) {
                window.durationMs
            } else fallbackDurationMs

            timeBar?.visibility= if (player.isCurrentMediaItemLive) View.GONE else View.VISIBLE
            durationView?.visibility= View.VISIBLE
            separatorView?.visibility= View.VISIBLE
            positionView?.visibility=View.VISIBLE
            liveIndicatorDot?.visibility = if (player.isCurrentMediaItemLive) View.VISIBLE else View.GONE
            liveLabel?.visibility = if (player.isCurrentMediaItemLive) View.VISIBLE else View.GONE

            durationView?.text = if (durationCurrent == C.TIME_UNSET || durationCurrent == C.TIME_UNSET) {
                "--:--" // fallback if duration is unset
            } else {
                // Example: 3725000 ms gives 3725 s, 1 h, 2 min, 5 s, shown as 1:02:05; 125000 ms
                // gives 0 h and shows 02:05. Integer division drops leftover milliseconds.
                val totalSeconds = durationCurrent / 1000
                val hours = totalSeconds / 3600
                val minutes = (totalSeconds % 3600) / 60
                val seconds = totalSeconds % 60

                if (hours > 0) {
                    String.format("%d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format("%02d:%02d", minutes, seconds)
                }
            }
        }
    }

    override fun onVisibilityChanged(visibility: Int) {
        if (visibility == View.VISIBLE) updateControls(player)
    }

    /**
     * Detaches from the old player before super replaces it, then removes before adding on the new
     * one so setting the same player twice leaves one registration; it also resets retryCount and
     * refreshes at once.
     */
    override fun setPlayer(player: Player?) {
        this.player?.removeListener(this)
        super.setPlayer(player)
        player?.removeListener(this)
        player?.addListener(this)
        retryCount = 0
        updateControls(player)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        val currentPlayer = player
        if (currentPlayer != null && playWhenReady && currentPlayer.isCurrentMediaItemLive) {
            val timeline = currentPlayer.currentTimeline
            // getWindow fills and returns the shared window, so currentWindow is that same object
            // and the loop below overwrites it.
            val currentWindow = currentPlayer.currentTimeline.getWindow(currentPlayer.currentMediaItemIndex, window)
            // Seek to the live edge unless every window has a known duration
            if (timeline.windowCount <= 100) {
                var allWindowsHaveDuration = true
                for (index in 0 until timeline.windowCount) {
                    if (timeline.getWindow(index, currentWindow).durationUs == C.TIME_UNSET) {
                        allWindowsHaveDuration = false
                        break
                    }
                }
                if (allWindowsHaveDuration) return
            }
            // Reached when any window has an unknown duration or when the timeline has more than
            // 100 windows.
            currentPlayer.seekToDefaultPosition()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            updateControls(this.player)
        }
    }

    /**
     * Falling behind the live window is recovered at once by jumping to the live edge and
     * preparing again, without counting against retryCount.
     */
    override fun onPlayerError(error: PlaybackException) {
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            player?.seekToDefaultPosition()
            player?.prepare()
        } else if (retryCount < maxRetries) {
            retryCount++
            // Any other error schedules a RetryTask on the main thread after retryDelayMs, up to
            // maxRetries times.
            Handler(Looper.getMainLooper()).postDelayed(RetryTask(this, 0), retryDelayMs)
        }
    }


    /**
     * Refreshes only while READY. If the current window's duration is still unknown, RetryTask
     * with argument 1 is posted 2 s later instead, drawing on the same counter as onPlayerError;
     * once retries are used up, the controls refresh anyway and show the fallback duration or
     * --:--.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        if (timeline.windowCount > 0 && player?.playbackState == Player.STATE_READY) {
            val newWindow = timeline.getWindow(player?.currentMediaItemIndex ?: 0, window)
            if (newWindow.durationMs == C.TIME_UNSET && retryCount < maxRetries) {
                retryCount++
                Handler(Looper.getMainLooper()).postDelayed(RetryTask(this, 1), retryDelayMs)
                return
            }
            updateControls(player)
        }
    }

    companion object {
        const val NONE = 0
    }
}
