/*
 * Touch listener for a horizontal RecyclerView inside a vertically scrolling parent. It decides
 * the drag direction on moves and tells the parent whether it may intercept, without consuming any
 * event itself.
 */
package app.home2

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class SwipeInterceptListener : RecyclerView.OnItemTouchListener {
    var downX = 0f
    var downY = 0f
    var horizontalDrag = false

    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent,
    ): Boolean {
        when (e.getActionMasked()) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.getX()
                downY = e.getY()
                horizontalDrag = false
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = e.getX() - downX
                val dy = e.getY() - downY
                // The direction locks as horizontal on the first move where |dx| exceeds |dy| and
                // stays so until the next down.
                if (!horizontalDrag && Math.abs(dx) > Math.abs(dy)) {
                    horizontalDrag = true
                }
                if (horizontalDrag) {
                    // At the horizontal edge the parent may take over the gesture
                    val shouldAllowVerticalScroll = (dx > 0 && !rv.canScrollHorizontally(-1)) || (dx < 0 && !rv.canScrollHorizontally(1))
                    if (shouldAllowVerticalScroll) {
                        rv.getParent().requestDisallowInterceptTouchEvent(false)
                    } else {
                        rv.getParent().requestDisallowInterceptTouchEvent(true)
                    }
                } else {
                    rv.getParent().requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                rv.getParent().requestDisallowInterceptTouchEvent(false)
            }
        }
        // Returning false leaves every event to the RecyclerView's normal handling.
        return false
    }

    override fun onTouchEvent(
        rv: RecyclerView,
        e: MotionEvent,
    ) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
