package scrolling

import androidx.compose.foundation.gestures.ScrollScope
import app.core.SharedHelpers

/** The scope a scroll block runs in: each scrollBy goes to the state's delta function. */
class ScrollScopeImpl(private val state: SharedHelpers) : ScrollScope {
    override fun scrollBy(pixels: Float): Float = if (pixels.isNaN()) 0f else state.dispatchRawDelta(pixels)
}
