/*
 * A PlayerView that also listens to its own player. Two volume buttons get VolumeClickListeners
 * built with 0 and 1, and setPlayer and onVolumeChanged switch their visibility by the player
 * volume. A non-daemon Timer runs a DeferredActionTask for this view every 1000 ms, starting at
 * once. The Timer is created in the constructor, cancelled on detach and replaced on attach, and
 * the public timeBuilder, timeFormatter, mainHandler and countdownTimeView are not used within
 * this class.
 */
package com.alsavio.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.lorlevex.news.R
import app.player.VolumeClickListener
import app.analytics.DeferredActionTask
import java.util.Formatter
import java.util.Locale
import java.util.Timer

open class SimplePlayerView : PlayerView, Player.Listener {
    companion object {
        const val MAX_COUNTDOWN_TIME = 0
    }

    private var volumeUpButton: AppCompatImageButton? = null
    private var volumeOffButton: AppCompatImageButton? = null

    var countdownTimeView: TextView? = null
    val timeBuilder = StringBuilder()
    val timeFormatter = Formatter(timeBuilder, Locale.getDefault())
    /**
     * Posts to the UI thread, whereas work run by the Timer runs on the Timer's own thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Reassigned on each attach, because a cancelled Timer cannot schedule again.
     */
    private var countdownTimer: Timer

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.volumeUpButton = findViewById(R.id.volumeUpButton)
        this.volumeOffButton = findViewById(R.id.volumeOffButton)
        this.countdownTimeView = findViewById(R.id.countdownTime)

        if (this.volumeUpButton != null) {
            this.volumeUpButton?.setOnClickListener(VolumeClickListener(this, 0))
        }

        if (volumeOffButton != null) {
            volumeOffButton?.setOnClickListener(VolumeClickListener(this, 1))
        }

        // update the countdown every second
        countdownTimer = Timer(false).apply {
            // Initial delay 0 and period 1000 ms, so the first run happens right away.
            scheduleAtFixedRate(DeferredActionTask(this@SimplePlayerView, 1), 0, 1000)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancelling first keeps the constructor's timer from running alongside the new one on the
        // first attach.
        countdownTimer.cancel()
        countdownTimer = Timer(false).apply {
            scheduleAtFixedRate(DeferredActionTask(this@SimplePlayerView, 1), 0, 1000)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A cancelled Timer cannot be reused, so a new one is made in onAttachedToWindow.
        countdownTimer.cancel()
    }

    override fun onVolumeChanged(volume: Float) {
        val using = volumeOffButton
        val required = volumeUpButton

        // Exact float comparison: at volume 0.5 the up button is hidden and the off button shown.
        if (volume == 1f) {
            required?.visibility = View.VISIBLE
            // hide using
            using?.visibility = View.GONE
        } else {
            required?.visibility = View.GONE
            using?.visibility = View.VISIBLE
        }
    }

    override fun setPlayer(player: Player?) {
        // Unregisters from the old player before super swaps it out.
        this.player?.removeListener(this)
        super.setPlayer(player)
        if (player != null) {
            // Unlike onVolumeChanged, a volume between 0 and 1 here hides both buttons.
            this.volumeUpButton?.visibility =
                if (player.volume == 1f) View.VISIBLE else View.GONE

            this.volumeOffButton?.visibility =
                if (player.volume == 0f) View.VISIBLE else View.GONE

            // Removing first keeps this view from being registered twice on the same player.
            player.removeListener(this)
            player.addListener(this)
        }
    }
}
