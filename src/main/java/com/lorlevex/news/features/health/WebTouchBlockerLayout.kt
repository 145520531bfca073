/*
 * Decides once per gesture whether a drag inside this frame belongs to it or to the parent. It
 * does this by comparing horizontal and vertical travel from the down point against the system
 * touch slop. The down point and the decision are reset on down, up and cancel, so every gesture
 * starts undecided. It only toggles the parent's disallow flag and leaves interception itself to
 * FrameLayout.
 */
package com.lorlevex.news.features.health

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

// Keeps vertical drags away from the parent and hands horizontal drags back to it once the touch slop is passed.
class WebTouchBlockerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var downX = 0f
    private var downY = 0f
    /**
     * Null until a direction is settled, true locks out the parent for a vertical drag, and false
     * releases it for a horizontal one.
     */
    private var interceptDecision: Boolean? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                interceptDecision = null
                // The parent is blocked from the first touch so it cannot take the gesture before
                // the direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                if (interceptDecision == null) {
                    // With a slop of 8, dx 3 and dy 12 give a vertical decision, while movement
                    // within the slop or an exact tie stays undecided and the parent stays
                    // blocked.
                    if (dy > touchSlop && dy > dx) {
                        interceptDecision = true
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else if (dx > touchSlop && dx > dy) {
                        interceptDecision = false
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    // Reasserted on every later move so the first decision holds for the rest of
                    // the gesture.
                    parent.requestDisallowInterceptTouchEvent(interceptDecision == true)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                interceptDecision = null
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Returns FrameLayout's default result, so this view does not itself claim the events.
        return super.onInterceptTouchEvent(ev)
    }
}
