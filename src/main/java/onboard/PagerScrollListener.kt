package onboard

import android.os.SystemClock
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import pager.PageChangeCallback
import pager.PagerDragState
import pager.PagerFakeDragger

/**
 * Keeps the footer pager in step with the main pager by driving it with fake drag steps. State
 * values: 0 idle, 1 dragging, 2 settling.
 */
class PagerScrollListener(val carousel: OnboardOfferFragment) : PageChangeCallback() {
    var pendingPosition = 0
    var lastDragOffset = 0
    var lastScrollState = -1

    override fun onPageScrollStateChanged(state: Int) {
        val prevState = lastScrollState

        // A drag released into settling sets isRestoring, so onPageScrolled aligns the footer to
        // pagerView.currentItem instead of following the scrolled position.
        if (prevState == 1 && state == 2) {
            carousel.isRestoring = true
        }

        // Recorded before the early return below, so the next transition is compared against the
        // true previous state.
        lastScrollState = state

        if (carousel.binding!!.pagerView.a()) {
            return
        }

        if (state != 0 && state != 2) {
            if (state == 1 && !carousel.binding!!.footerView.a()) {
                // Start a fake drag on the footer pager so it follows the main pager
                val fakeDragger: PagerFakeDragger = carousel.binding!!.footerView.n
                val dragState: PagerDragState = fakeDragger.dragState
                // Stops a second drag from starting while the footer's drag state is already
                // dragging.
                if (dragState.scrollState == 1) {
                    return
                }
                // Zeroes both distances so the steps added in onPageScrolled start from this
                // drag's origin.
                fakeDragger.actualDraggedDistance = 0
                fakeDragger.requestedDragDistance = 0f
                fakeDragger.fakeDragBeginTime = SystemClock.uptimeMillis()
                val tracker = fakeDragger.velocityTracker
                // The tracker is obtained once and then reused; the fling velocity cap is read
                // only when it is first created.
                if (tracker == null) {
                    fakeDragger.velocityTracker = VelocityTracker.obtain()
                    fakeDragger.maximumVelocity =
                        ViewConfiguration.get(fakeDragger.viewPager.context).scaledMaximumFlingVelocity
                } else {
                    tracker.clear()
                }
                dragState.adapterState = 4
                dragState.startDrag(true)
                if (dragState.scrollState != 0) {
                    fakeDragger.recyclerView.t0()
                }
                val downTime = fakeDragger.fakeDragBeginTime
                // Action 0 is ACTION_DOWN at (0, 0), giving the tracker a baseline. Later
                // ACTION_MOVE events share this downTime.
                val event = MotionEvent.obtain(downTime, downTime, 0, 0f, 0f, 0)
                fakeDragger.velocityTracker.addMovement(event)
                event.recycle()
            }
            // Only idle (0) and settling (2) reach the finishing code below.
            return
        }

        if (carousel.binding!!.footerView.a()) {
            // Finish the fake drag on the footer pager
            val fakeDragger: PagerFakeDragger = carousel.binding!!.footerView.n
            val dragState: PagerDragState = fakeDragger.dragState
            val isFakeDragging = dragState.fakeDragging
            if (isFakeDragging) {
                if (dragState.scrollState != 1 || isFakeDragging) {
                    dragState.fakeDragging = false
                    dragState.updateScrollEventValues()
                    val scrollValues = dragState.scrollValues
                    // A zero offset means the footer already rests on a page, so it reports a
                    // changed selection and goes idle. Otherwise it reports settling.
                    if (scrollValues.offsetPx == 0) {
                        val position = scrollValues.position
                        if (position != dragState.dragStartPosition) {
                            dragState.dispatchSelected(position)
                        }
                        dragState.dispatchStateChanged(0)
                        dragState.resetState()
                    } else {
                        dragState.dispatchStateChanged(2)
                    }
                }
                val tracker = fakeDragger.velocityTracker
                // Units of 1000 give pixels per second, capped at maximumVelocity.
                tracker.computeCurrentVelocity(1000, fakeDragger.maximumVelocity.toFloat())
                val xVelocity = tracker.xVelocity.toInt()
                val yVelocity = tracker.yVelocity.toInt()
                val recyclerView: RecyclerView = fakeDragger.recyclerView
                if (!recyclerView.M(xVelocity, yVelocity, recyclerView.w0, recyclerView.x0)) {
                    // No fling happened, so snap to the nearest page
                    val viewPager: ViewPager2 = fakeDragger.viewPager
                    val snapView: View? = viewPager.k.j(viewPager.g)
                    if (snapView != null) {
                        val snapDistance = viewPager.k.c(viewPager.g, snapView)
                        val dx = snapDistance[0]
                        if (dx != 0 || snapDistance[1] != 0) {
                            viewPager.j.n0(dx, snapDistance[1], false)
                        }
                    }
                }
            }
            // The next drag measures its offsets from zero.
            lastDragOffset = 0
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        var currentItem: Int
        var offsetPixels: Int

        if (!carousel.binding!!.footerView.a()) {
            // The footer is moved only when its item differs from the main pager's.
            if (carousel.isRestoring) {
                currentItem = carousel.binding!!.footerView.currentItem
                if (currentItem != carousel.binding!!.pagerView.currentItem) {
                    carousel.binding!!.footerView.d(carousel.binding!!.pagerView.currentItem, true)
                }
            } else if (position == 0) {
                carousel.binding!!.footerView.d(0, false)
            } else {
                carousel.binding!!.footerView.setCurrentItem(position)
            }
        }

        if (carousel.binding!!.footerView.a()) {
            val pending = pendingPosition
            offsetPixels = positionOffsetPixels

            // Converts the offset to be relative to pendingPosition when the pager crosses a page.
            // Example: pending 2, position 1, width 1080 gives offsetPixels = positionOffsetPixels
            // - 1080.
            if (pending != position) {
                val totalOffset = (position - pending) * carousel.binding!!.pagerView.width
                offsetPixels = positionOffsetPixels + totalOffset
                pendingPosition = position
            }

            // Move the footer pager by the same distance as a fake drag step
            val dragOffset = (lastDragOffset - offsetPixels).toFloat()
            val fakeDragger: PagerFakeDragger = carousel.binding!!.footerView.n
            if (fakeDragger.dragState.fakeDragging) {
                fakeDragger.requestedDragDistance -= dragOffset
                // Rounding the gap between the float request and the int distance already scrolled
                // carries fractions forward. Example: requested 10.6, actual 10 gives a step of 1.
                val step = Math.round(fakeDragger.requestedDragDistance - fakeDragger.actualDraggedDistance)
                fakeDragger.actualDraggedDistance += step
                val eventTime = SystemClock.uptimeMillis()
                val isHorizontal = fakeDragger.viewPager.orientation == 0
                val dx = if (isHorizontal) step else 0
                val dy = if (isHorizontal) 0 else step
                val x = if (isHorizontal) fakeDragger.requestedDragDistance else 0f
                val y = if (isHorizontal) 0f else fakeDragger.requestedDragDistance
                fakeDragger.recyclerView.scrollBy(dx, dy)
                // Action 2 is ACTION_MOVE. Coordinates are the total requested distance, not the
                // step.
                val event = MotionEvent.obtain(fakeDragger.fakeDragBeginTime, eventTime, 2, x, y, 0)
                fakeDragger.velocityTracker.addMovement(event)
                event.recycle()
            }
            // The raw offset is stored because pendingPosition now equals position.
            lastDragOffset = positionOffsetPixels
        }
    }

    override fun onPageSelected(position: Int) {
        // Later offsets are measured against the selected page.
        pendingPosition = position
    }
}
