/*
 * Extends the Media3 control bar with volume, layout, minimize and live-label buttons, each wired
 * in the constructor to a click listener that receives this view. It registers itself on the
 * attached player and refreshes when shown or when playback reaches READY. On refresh it switches
 * between an on-demand layout with time bar, position and duration and a live layout with dot and
 * label; the live layout keeps the time bar only for long live windows whose durations are all
 * known. Resuming a live item jumps to the live edge unless all windows have durations.
 */
package com.alsavio.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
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
import com.braze.ui.inappmessage.MinimizeClickListener
import com.lorlevex.news.R
import app.player.ControlClickListener
import app.player.ControllerActionListener
import androidx.media3.common.util.Util
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView

@androidx.annotation.OptIn(UnstableApi::class)
class CustomPlayerControlView @JvmOverloads constructor(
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

    private val window = Timeline.Window()
    var actionListener: ControllerActionListener? = null

    init {
        // Buttons that only need click wiring are looked up as locals. Each ControlClickListener
        // gets this view and a distinct index from 0 to 5, and the safe calls skip ids missing
        // from the layout.
        val gearButton: AppCompatImageButton? = findViewById(R.id.exo_dialog_settings)
        val overlaySettingsLayoutButton: AppCompatImageButton? = findViewById(R.id.exo_fullscreen)
        val minimalSettingsLayoutButton: AppCompatImageButton? = findViewById(R.id.exo_minimal_fullscreen)
        val minimizeButton: AppCompatImageButton? = findViewById(R.id.minimizeButton)

        volumeUpButton?.setOnClickListener(ControlClickListener(this, 0))
        volumeOffButton?.setOnClickListener(ControlClickListener(this, 1))
        gearButton?.setOnClickListener(ControlClickListener(this, 2))
        overlaySettingsLayoutButton?.setOnClickListener(ControlClickListener(this, 3))
        minimalSettingsLayoutButton?.setOnClickListener(ControlClickListener(this, 4))
        minimizeButton?.setOnClickListener(MinimizeClickListener(this))
        liveLabel?.setOnClickListener(ControlClickListener(this, 5))

        // Lets the time bar span all windows of a multi-window timeline, not just the current one.
        setShowMultiWindowTimeBar(true)
    }


    companion object {
        const val STATE_NONE =
            0

        /**
         * Returns false without scanning when there are more than 100 windows, so large timelines
         * count as lacking durations; an empty timeline returns true. Each getWindow call
         * overwrites the passed window.
         */
        private fun allWindowsHaveDuration(timeline: Timeline, window: Timeline.Window): Boolean {
            if (timeline.windowCount > 100) return false
            for (i in 0 until timeline.windowCount) {
                if (timeline.getWindow(i, window).durationUs == C.TIME_UNSET) return false
            }
            return true
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateControls(player: Player?) {
        if (player == null) return

        volumeUpButton?.visibility = if (player.volume == 1f) View.VISIBLE else View.GONE
        volumeOffButton?.visibility = if (player.volume == 0f) View.VISIBLE else View.GONE

        if (player.isCurrentMediaItemLive) {
            durationView?.visibility = View.GONE
            separatorView?.visibility = View.GONE

            val timeline = player.currentTimeline
            val currentWindowIndex = player.currentMediaItemIndex
            timeline.getWindow(currentWindowIndex, window)

            // Keeps the time bar and position only when every window has a duration and the
            // current one exceeds 2 minutes (120000 ms). A fresh Window is passed so the check
            // doesn't overwrite window, which still holds the current window read just above.
            if (allWindowsHaveDuration(player.currentTimeline, Timeline.Window()) &&
                Util.usToMs(window.durationUs) > 2 * 60 * 1000
            ) {
                timeBar?.visibility= View.VISIBLE
                positionView?.visibility=View.VISIBLE
                // The dot turns white once playback is more than 15 s behind the window's default
                // position: with a default of 600000 ms, position 580000 gives white and 590000
                // gives red.
                liveIndicatorDot?.setColorFilter(
                        if (player.currentPosition + 15000 < Util.usToMs(window.defaultPositionUs))  Color.WHITE else Color.RED)
            } else {
                timeBar?.visibility = View.GONE
                positionView?.visibility = View.GONE
                // Without the time bar, the dot is red unless the position is negative; 0xFFFF0000
                // is the same opaque red as Color.RED.
                liveIndicatorDot?.setColorFilter(if (player.currentPosition < 0) Color.WHITE else 0xFFFF0000.toInt())
            }

            liveIndicatorDot?.visibility =View.VISIBLE

            liveLabel?.visibility =View.VISIBLE
        } else {
            timeBar?.visibility= View.VISIBLE
            durationView?.visibility=View.VISIBLE
            separatorView?.visibility=View.VISIBLE
            positionView?.visibility= View.VISIBLE

            liveIndicatorDot?.visibility=View.GONE
            liveLabel?.visibility=View.GONE
        }
    }

    override fun onVisibilityChanged(visibility: Int) {
        if (visibility == View.VISIBLE) {
            updateControls(player)
        }
    }

    /**
     * Moves this listener from the old player to the new one, removing before adding so repeating
     * the call keeps a single registration. There is no immediate refresh, so the views update on
     * the next READY state or when shown.
     */
    override fun setPlayer(player: Player?) {
        this.player?.removeListener(this)
        super.setPlayer(player)
        player?.removeListener(this)
        player?.addListener(this)
    }

    /**
     * Seeks to the live edge when playback is requested on a live item and either some window
     * lacks a duration or the timeline has more than 100 windows.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (playWhenReady && player?.isCurrentMediaItemLive == true) {
            val timeline:Timeline =  player?.currentTimeline!!
            timeline.getWindow(player!!.currentMediaItemIndex, window)
            if (!allWindowsHaveDuration(timeline, window)) {
                player!!.seekToDefaultPosition()
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            updateControls(player)
        }
    }

    /**
     * Only falling behind the live window is handled here, by jumping to the live edge and
     * preparing again; other errors get no handling in this class.
     */
    override fun onPlayerError(error: PlaybackException) {
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            player?.seekToDefaultPosition()
            player?.prepare()
        }
    }
}
