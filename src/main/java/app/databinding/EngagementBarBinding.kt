/*
 * Holds a ConstraintLayout root with its button, two image views and a frame containing a video
 * view, all passed in through the constructor.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** The views of the what's-new dialog (what_is_new.xml). */
class EngagementBarBinding(
    private val rootView: ConstraintLayout,
    val btnExplore: MaterialButton,
    val btnXMark: ImageView,
    val ivMainGraph: ImageView,
    val mediaContainer: FrameLayout,
    val videoView: VideoView
) : ViewBinding {
    /**
     * ViewBinding requires the root as a plain View, so the stored ConstraintLayout is returned as
     * is.
     */
    override fun getRoot(): View = rootView
}
