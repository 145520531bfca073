package app.player

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.media3.ui.PlayerView
import consent.ConsentVendors

/**
 * Gestures of a player view that takes all its touches: a single tap shows or hides the
 * controls, a double tap goes to [controller].
 */
class GestureState(private val rootView: View) : GestureDetector.SimpleOnGestureListener() {
    var controller: ConsentVendors? = null
    var doubleTapDelay: Long = 650L

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val playerView = rootView as? PlayerView ?: return false
        if (!playerView.useController) return false
        if (playerView.isControllerFullyVisible) playerView.hideController() else playerView.showController()
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val listener = controller ?: return false
        listener.onDoubleTap(e.x, e.y)
        return true
    }
}
