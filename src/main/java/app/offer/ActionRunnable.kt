/*
 * Runnable that switches on an integer kind: kind 0 triggers back navigation on a FragmentActivity
 * target, and kind 1 resizes an ImageView target to its parent's width, capped at 400dp.
 */
package app.offer

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.math.min

/** Runnable that performs the action selected by [kind] on [target]. */
class ActionRunnable : Runnable {
    @JvmField val kind: Int
    @JvmField var target: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Fixes the kind at 1 and stores the second image as the target, so run() takes the resize
     * branch.
     */
    constructor(view: android.widget.ImageView, imageView: android.widget.ImageView) {
        this.kind = 1
        this.target = imageView
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }


    override fun run() {
        when (kind) {
            0 -> (target as androidx.fragment.app.FragmentActivity).onBackPressedDispatcher.onBackPressed()

            1 -> {
                val image = target as android.widget.ImageView
                // If the image has no parent View, nothing is resized.
                val container = image.parent as? View
                container?.let {
                    val available = it.width
                    val maxDp = 400
                    val scale = image.resources.displayMetrics.density
                    val maxPx = (maxDp * scale).toInt()
                    val params = image.layoutParams as ViewGroup.MarginLayoutParams
                    // Example: a density of 2.0 gives maxPx 800, so a 1080px-wide parent yields a
                    // width of 800 and a 600px parent yields 600.
                    params.width = min(available, maxPx)
                    params.marginStart = 0
                    params.marginEnd = 0
                    image.layoutParams = params
                }
            }

        }
    }
}
