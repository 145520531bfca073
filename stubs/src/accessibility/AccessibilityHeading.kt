/* The consent SDK's heading helper (outside code, stand-in): marks a title for screen readers. */
package accessibility

import android.view.View
import androidx.core.view.ViewCompat

object AccessibilityHeading {
    @JvmStatic
    fun setHeading(view: View, heading: Boolean) = ViewCompat.setAccessibilityHeading(view, heading)
}
