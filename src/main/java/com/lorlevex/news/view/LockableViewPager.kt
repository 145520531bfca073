/*
 * A ViewPager that can block swipes in one or both directions by filtering touch events before the
 * pager handles them. Both touch entry points pass each event through one direction check, which
 * records the X position at touch-down and compares later moves against it. Exceptions from the
 * pager's own handling are reported as unhandled.
 */
package com.lorlevex.news.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import paging.SwipeDirection

class LockableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /**
     * Set on each ACTION_DOWN, but only while a single direction is allowed.
     */
    private var touchStartX = 0f
    var allowedSwipeDirection: SwipeDirection = SwipeDirection.BOTH

    // Decides whether the pager may react to this touch, given the allowed swipe direction
    private fun shouldHandleTouch(event: MotionEvent): Boolean {
        when (allowedSwipeDirection) {
            SwipeDirection.BOTH -> return true
            SwipeDirection.NONE -> return false
            else -> {}
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchStartX = event.x
            return true
        }
        if (event.action == MotionEvent.ACTION_MOVE) try {
            val differenceX = event.x - touchStartX
            // Example: down at x=100 and a move to x=140 gives 40, so RIGHT refuses the move and
            // LEFT lets it through.
            if (differenceX > 0 && allowedSwipeDirection == SwipeDirection.RIGHT) return false
            if (differenceX < 0 && allowedSwipeDirection == SwipeDirection.LEFT) return false
        } catch (ex: Exception) { ex.printStackTrace() }

        // Other actions, such as ACTION_UP, pass through, as does a move with zero difference.
        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!shouldHandleTouch(event)) return false
        return try {
            super.onInterceptTouchEvent(event)
        } catch (ex: Exception) {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!shouldHandleTouch(event)) return false
        try {
            if (super.onTouchEvent(event)) {
                // Runs for each event the pager reports as consumed, including moves.
                super.performClick()
                return true
            }
        } catch (ex: Exception) {
            // Errors from the pager's touch handling are ignored; the event counts as unhandled
        }
        return false
    }
}
