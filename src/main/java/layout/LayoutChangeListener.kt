package layout

import android.view.View
import com.alsavio.custom.CustomPlayerView
import com.alsavio.custom.VideoActivity

/**
 * Waits for the player view's first layout, then attaches it again so that the picture-in-picture
 * parameters are built from its laid-out bounds.
 */
class LayoutChangeListener(private val activity: VideoActivity, private val view: CustomPlayerView) :
    View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        activity.attachPlayerView(view)
    }
}
