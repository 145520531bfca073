package app.health

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Resets a page's scale and elevation, or checks that a page fills the pager. */
class PagerTransformer(private val kind: Int) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewDetachedFromWindow(view: View) = when (kind) {
        0 -> reset(view)
        else -> {}
    }

    /** Resets the page's scale and elevation, or checks that it fills the whole pager. */
    override fun onChildViewAttachedToWindow(view: View) = when (kind) {
        // Kind 0 restores a scale of 1 and no elevation.
        0 -> {view.scaleX = 1f; view.scaleY = 1f; view.elevation = 0f}
        else -> {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            // -1 is MATCH_PARENT, so every other kind throws IllegalStateException unless the page
            // is match_parent in both directions.
            check(lp.width == -1 && lp.height == -1) { "Pages must fill the whole ViewPager2 (use match_parent)" }
        }
    }

    private fun reset(view: View) {
    }
}
