/*
 * Inflates the playback speed sheet and holds the eight speed chips and the close button, found by
 * id in inflate and passed straight to the constructor.
 */
package app.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.google.android.material.chip.Chip
import com.lorlevex.news.R

/** The views of the playback speed sheet (fragment_playback_speed.xml): eight speed chips and a close button. */
class PlaybackSpeedBinding(
    private val rootView: View,
    val chip1: Chip,
    val chip2: Chip,
    val chip3: Chip,
    val chip4: Chip,
    val chip5: Chip,
    val chip6: Chip,
    val chip7: Chip,
    val chip8: Chip,
    val closeButton: ImageView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlaybackSpeedBinding {
            val view = inflater.inflate(R.layout.fragment_playback_speed, parent, attachToParent)
            // The ids are passed in the same order as the constructor's parameters, chip1 through
            // chip8; all eight share the type Chip, so swapping two ids here would compile and
            // swap which chip each property names.
            return PlaybackSpeedBinding(
                view,
                view.findViewById(R.id.chip1),
                view.findViewById(R.id.chip2),
                view.findViewById(R.id.chip3),
                view.findViewById(R.id.chip4),
                view.findViewById(R.id.chip5),
                view.findViewById(R.id.chip6),
                view.findViewById(R.id.chip7),
                view.findViewById(R.id.chip8),
                view.findViewById(R.id.closeButton)
            )
        }
    }
}
