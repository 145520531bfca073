/*
 * Routes a click to one HomeActivity action chosen by the integer code given at construction, so
 * one class serves several buttons with one instance per button. The actions are toggling audio
 * playback, hiding the paywall template, opening EpochCasts after hiding overlays, stopping audio,
 * or completing an app update. Each branch reads the player, views and managers from the activity
 * at click time rather than caching them.
 */
package app.home

import android.util.Log
import android.view.View
import androidx.media3.common.Player
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.features.home.HomeActivity

internal class HomeClickListener(
    private val activity: HomeActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // When there is no player, the first `?: return` reached ends onClick, so a click
            // before a player exists does nothing.
            ACTION_PLAY -> {
                if (activity.audioViewModel.player != null &&
                    (activity.audioViewModel.player ?: return).isPlaying
                ) {
                    (activity.audioViewModel.player ?: return).pause()
                } else {
                    // A player in STATE_ENDED is moved back to its default position first, so play
                    // restarts the item instead of staying at its end.
                    if ((activity.audioViewModel.player ?: return).playbackState ==
                        Player.STATE_ENDED
                    ) {
                        (activity.audioViewModel.player ?: return).seekToDefaultPosition()
                    }
                    (activity.audioViewModel.player ?: return).play()
                }
            }
            ACTION_CLOSE_TEMPLATE -> activity.mPayWallTemplate.visibility = View.GONE
            ACTION_BUTTON_VIDEO -> {
                activity.hideOverlays()
                d_2.n(
                    activity.serviceLocator.consentState,
                    "AudioButton",
                    "TopButton",
                    "EpochCasts",
                    null, null, null, activity.defaultConfig()
                )
                activity.openEpochCasts(219302L)
            }
            ACTION_STOP -> {
                // The safe call skips the pause when there is no player, but play(null) on the
                // view model still runs.
                activity.audioViewModel.player?.pause()
                activity.audioViewModel.play(null)
            }
            else -> {
                // Completes the pending app update, or reports error -9 when the update service is unavailable
                val updateManager = activity.appUpdateManager
                // With the update service unavailable the library reports error -9 on the returned task.
                updateManager.completeUpdate()
            }
        }
    }

    /**
     * Codes 0 to 3 each pick a branch in onClick, and any other code reaches the update branch.
     */
    companion object {
        private const val ACTION_PLAY = 1
        private const val ACTION_CLOSE_TEMPLATE = 3
        private const val ACTION_BUTTON_VIDEO = 0
        private const val ACTION_STOP = 2
    }
}
