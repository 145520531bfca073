/*
 * A WebView that acts as a nested-scrolling child, so a scrolling parent can take vertical drag
 * before and after the page scrolls. Each nested-scroll method forwards to a
 * NestedScrollingChildHelper with type 0, the touch type. onTouchEvent offers each move delta to
 * the parent first, works out what the page can use, and reports the rest back to the parent. It
 * shifts a copy of the event by the view's window movement before passing it to WebView.
 * nestedOffsetY holds that shift for the whole gesture and is reset on ACTION_DOWN.
 */
package app.health

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import kotlin.math.max

class NestedScrollWebView(context: Context) : WebView(context), NestedScrollingChild {
    /**
     * Y of the previous touch event, less any window shift, so the next move delta does not count
     * the view's own movement.
     */
    private var lastMotionY = 0
    /**
     * Running total of window shifts in the current gesture; it is added to each event copy so
     * WebView gets coordinates as if the view had not moved.
     */
    private var nestedOffsetY = 0
    /**
     * Passed as offsetInWindow to both dispatch calls, so index 1 holds how far this view moved in
     * the window, not a consumed amount.
     */
    private val scrollConsumed = IntArray(2)
    /**
     * Passed as the consumed array to dispatchNestedPreScroll, so index 1 holds the dy the parent
     * took.
     */
    private val scrollOffset = IntArray(2)
    private val childHelper = NestedScrollingChildHelper(this)

    init {
        setNestedScrollingEnabled(true)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return childHelper.hasNestedScrollingParent(0)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.isNestedScrollingEnabled
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var result = false
        // The copy is offset and handed to WebView, so the caller's event stays unchanged.
        val vtev = MotionEvent.obtain(event)

        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0
        }
        val eventY = event.y.toInt()
        vtev.offsetLocation(0f, nestedOffsetY.toFloat())
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up: last 500 and now 470 gives 30.
                var deltaY: Int = lastMotionY - eventY
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    // If the parent took 10 of 30, the page gets the remaining 20.
                    deltaY -= scrollOffset[1]
                    vtev.offsetLocation(0f, scrollConsumed[1].toFloat())
                    nestedOffsetY += scrollConsumed[1]
                }
                // Taking off the window shift keeps the next delta relative to where the view now
                // sits.
                lastMotionY = eventY - scrollConsumed[1]

                val oldY = scrollY
                // Clamped at 0 so the page is never counted as scrolling above its top: scrollY 5
                // with deltaY -20 gives 0, so 5 is consumed and -15 is left over.
                val newScrollY = max(0, oldY + deltaY)
                // An estimate from scrollY only; the page actually scrolls inside
                // super.onTouchEvent below.
                val dyConsumed = newScrollY - oldY
                val dyUnconsumed = deltaY - dyConsumed

                // Offers the leftover to the parent after the page's share, and shifts the event
                // again by any window movement that results.
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollConsumed)) {
                    lastMotionY -= scrollConsumed[1]
                    vtev.offsetLocation(0f, scrollConsumed[1].toFloat())
                    nestedOffsetY += scrollConsumed[1]
                }
                result = super.onTouchEvent(vtev)
                vtev.recycle()
            }

            MotionEvent.ACTION_DOWN -> {
                run {
                    lastMotionY = eventY
                    // Opens vertical nested scrolling with a parent. Since the offset was just
                    // reset to 0, the original event can go to WebView.
                    startNestedScroll(View.SCROLL_AXIS_VERTICAL)
                    result = super.onTouchEvent(event)
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_DOWN,
            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_UP -> {
                // A lift, a cancel or a second pointer ends the nested scroll, so the parent stops
                // getting deltas for this gesture.
                stopNestedScroll()
                result = super.onTouchEvent(vtev)
            }
        }
        // An UP that WebView handled counts as a click, so click handling still runs.
        if (result && action == MotionEvent.ACTION_UP) {
            performClick()
        }
        return result
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.setNestedScrollingEnabled(enabled)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return childHelper.startNestedScroll(axes, 0)
    }

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll(0)
    }
}
