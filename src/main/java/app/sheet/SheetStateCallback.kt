package app.sheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Follows the audio player's bottom sheet: kind 2 serves app.audio.AudioPlayerFragment and kind 3
 * app.podcast.AudioPlayerFragment. A sheet dragged down to collapsed or hidden closes the
 * player.
 */
class SheetStateCallback(val fragment: Any, val kind: Int) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState != BottomSheetBehavior.STATE_COLLAPSED && newState != BottomSheetBehavior.STATE_HIDDEN) {
            return
        }
        when (kind) {
            2 -> (fragment as app.audio.AudioPlayerFragment).closePlayer()
            3 -> (fragment as app.podcast.AudioPlayerFragment).closePlayer()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
