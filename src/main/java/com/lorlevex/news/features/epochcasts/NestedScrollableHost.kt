/*
 * Lets the single child of this layout keep scroll gestures inside an enclosing ViewPager2 only
 * when the child can actually move that way. On touch down it blocks ancestors from intercepting.
 * On move, once past touch slop, it keeps that block if the gesture runs along the pager's axis
 * and the child can scroll in that direction; otherwise it lifts the block so the pager can swipe.
 * It never intercepts events itself and only steers its parents.
 */
package com.lorlevex.news.features.epochcasts

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

class NestedScrollableHost : FrameLayout {
    /**
     * Read once from ViewConfiguration and compared against the weighted distances in
     * onInterceptTouchEvent.
     */
    private var touchSlop = 0
    private var initialX = 0f
    private var initialY = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun getChild(): View? {
        return if (childCount != 0) getChildAt(0) else null
    }

    /**
     * Walks up the ancestors to the nearest ViewPager2; null when there is none.
     */
    private fun getParentViewPager(): ViewPager2? {
        var v = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as ViewPager2?
    }

    fun canScroll(delta: Float, direction: Int): Boolean {
        // The sign is flipped because a finger moving right shows content to the left: delta 12
        // gives d = -1, and delta 0 gives 0.
        val d = -delta.sign.toInt()
        // Direction takes the ViewPager2 orientation values, 0 for horizontal and 1 for vertical;
        // any other value throws.
        return when (direction) {
            0 -> getChild()?.canScrollHorizontally(d) ?: false
            1 -> getChild()?.canScrollVertically(d) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val parentViewPager = getParentViewPager()
        if (parentViewPager == null) return super.onInterceptTouchEvent(event)
        val orientation = parentViewPager.orientation
        // If the child cannot scroll either way along the pager's axis, nothing is steered and the
        // pager behaves as usual.
        if (!this.canScroll(-1.0f, orientation) && !this.canScroll(1.0f, orientation)) return super.onInterceptTouchEvent(event)
        return when (event.action) {
            // 0 is ACTION_DOWN: the start point is recorded and ancestors are held off until a
            // move decides who gets the gesture.
            0 -> {
                initialX = event.x
                initialY = event.y
                parent.requestDisallowInterceptTouchEvent(true)
                super.onInterceptTouchEvent(event)
            }
            // 2 is ACTION_MOVE.
            2 -> {
                val dx = event.x - initialX
                val dy = event.y - initialY
                val isVpHorizontal = orientation == 0
                // Movement along the pager's axis is weighted at half
                val scaledDx = abs(dx) * if (isVpHorizontal) 0.5f else 1.0f
                val scaledDy = abs(dy) * if (isVpHorizontal) 1.0f else 0.5f
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // With a horizontal pager, dx 20 and dy 15 weigh as 10 and 15, so the gesture
                    // counts as vertical and is released to the parents.
                    if (isVpHorizontal == (scaledDy > scaledDx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else if (canScroll(if (isVpHorizontal) dx else dy, orientation)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Always returns the default result, so this host never consumes the gesture
                // itself.
                super.onInterceptTouchEvent(event)
            }
            else -> super.onInterceptTouchEvent(event)
        }
    }
}
