/*
 * Handles taps on a CustomPlayerControlView's buttons, with type choosing the action. Type 0 mutes
 * the player and shows the volume-off button in place of volume-up, and type 1 restores full
 * volume and swaps them back. Type 2 opens the video settings sheet, 3 and 4 enter and exit
 * fullscreen, and any other type seeks to the default position.
 */
package app.player

import android.annotation.SuppressLint
import android.view.View
import com.alsavio.custom.CustomPlayerControlView
import com.alsavio.custom.VideoActivity
import hd.VideoSettingsSheet as VideoSettingFragment

class ControlClickListener(
    private val view: CustomPlayerControlView,
    private val type: Int) : View.OnClickListener {

    @SuppressLint("UnsafeOptInUsageError")
    override fun onClick(clickedView: View?) {
        when (type) {
            0 -> {
                CustomPlayerControlView.STATE_NONE
                view.player?.volume = 0f
                view.volumeUpButton?.visibility = View.GONE
                view.volumeOffButton?.visibility = View.VISIBLE
            }
            1 -> {
                CustomPlayerControlView.STATE_NONE
                view.player?.volume = 1f
                view.volumeOffButton?.visibility = View.GONE
                view.volumeUpButton?.visibility = View.VISIBLE
            }
            2 -> {
                CustomPlayerControlView.STATE_NONE
                // The sheet opens only when a player and an action listener both exist, and the
                // listener must be a VideoActivity because its fragment manager hosts the sheet;
                // otherwise the cast throws.
                if(view.player != null && view.actionListener != null){
                    val fragment = VideoSettingFragment()
                    fragment.show(
                        (view.actionListener as VideoActivity)
                            .supportFragmentManager, "VideoSettingFragment")
                }
            }
            3 -> {
                (view.actionListener as VideoActivity?)?.enterFullscreen()
            }
            4 -> {
                view.actionListener?.exitFullscreen()
            }
            else -> {
                CustomPlayerControlView.STATE_NONE
                view.player?.seekToDefaultPosition()
            }
        }
    }
}
