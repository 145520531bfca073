/*
 * FrameLayout that wraps one scrollable child inside a ViewPager2 and decides, gesture by gesture,
 * whether that pager may take the touch stream. On each intercepted event it walks up the view
 * tree to the nearest ViewPager2 and reads its orientation. If the first child can scroll either
 * way along that axis, it uses requestDisallowInterceptTouchEvent to steer the ancestors. It never
 * claims the gesture itself.
 */
package com.lorlevex.news.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

/**
 * 解决 ViewPager2 内嵌套可滚动视图时的滑动冲突
 */
class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Set only on ACTION_DOWN, so dx and dy in ACTION_MOVE are totals since the finger went down,
     * not per-event steps.
     */
    var lastTouchX = 0f
    var lastTouchY = 0f
    /**
     * Device-scaled distance in pixels that a weighted move must exceed before the host picks a
     * side.
     */
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    // 检查子视图能否在给定方向上继续滚动
    fun canChildScroll(orientationDelta: Float, orientation: Int): Boolean {
        // Moving the finger toward negative coordinates scrolls content toward positive ones,
        // hence the negation: delta -1 gives direction 1, meaning toward the end.
        val direction = sign(-orientationDelta).toInt()
        // Only the first child is checked; with no children nothing can scroll and the host does
        // nothing.
        val child = if (childCount != 0) getChildAt(0) else null
        if (child == null) return false
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child.canScrollHorizontally(direction)
            ViewPager2.ORIENTATION_VERTICAL -> child.canScrollVertically(direction)
            else -> false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 查找父级 ViewPager2
        var parentView = parent as? View
        // Stops at the first ViewPager2, or when a parent is not a View, which leaves parentView
        // null and skips all handling.
        while (parentView != null && parentView !is ViewPager2) {
            parentView = parentView.parent as? View
        }
        val parentViewPager = parentView as? ViewPager2

        if (parentViewPager != null) {
            val orientation = parentViewPager.orientation
            // 仅当子视图在该方向上可滚动时才处理
            if (canChildScroll(-1f, orientation) || canChildScroll(1f, orientation)) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastTouchX = ev.x
                        lastTouchY = ev.y
                        // Blocking interception on every ancestor at touch-down gives the child
                        // the first chance at the gesture.
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = ev.x - lastTouchX
                        val dy = ev.y - lastTouchY
                        val isHorizontalScroll = orientation == ViewPager2.ORIENTATION_HORIZONTAL
                        // 按 ViewPager2 方向对位移加权
                        val combinedWeightX = abs(dx) * (if (isHorizontalScroll) 0.5f else 1.0f)
                        val combinedWeightY = abs(dy) * (if (isHorizontalScroll) 1.0f else 0.5f)
                        // Along-axis movement must therefore travel twice the slop before anything
                        // is decided.
                        val shouldHandleScroll = combinedWeightX > touchSlop || combinedWeightY > touchSlop

                        if (shouldHandleScroll) {
                            // Tests whether the weighted move is dominated by the pager's own axis
                            // or the other one. With the 15 and 20 example on a horizontal pager,
                            // the test is true and the ancestors may intercept again.
                            if (isHorizontalScroll == (combinedWeightY > combinedWeightX)) {
                                // 手势方向与 ViewPager2 方向垂直，允许父级拦截
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else if (canChildScroll(if (isHorizontalScroll) dx else dy, orientation)) {
                                parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
            }
        }

        // Defers to FrameLayout's default, so this host only steers its ancestors and does not
        // intercept itself.
        return super.onInterceptTouchEvent(ev)
    }
}
