/*
 * Stops a RecyclerView from dragging along its scroll axis when the finger moved more along the
 * other axis. It must be added as both scroll listener and item touch listener: the touch side
 * records a tracked pointer's down point and displacement until dragging starts, and the scroll
 * side checks that displacement when the state goes from idle to dragging. It never intercepts
 * touches itself.
 */
package app.util2

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class SwipeGestureListener : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    /**
     * Last state given to onScrollStateChanged, using RecyclerView's values, where 0 is idle and 1
     * is dragging.
     */
    private var scrollState = 0
    var pointerId: Int = 0
    private var downX = 0
    private var downY = 0
    private var deltaX = 0
    private var deltaY = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
        val prev = scrollState
        scrollState = state
        // Only the idle-to-dragging change is checked. When the two can-scroll answers are equal, there is no
        // single axis to compare.
        if (prev == 0 && scrollState == 1) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager == null) {
            } else {
                val canH = layoutManager.canScrollHorizontally()
                val canV = layoutManager.canScrollVertically()
                if (canH != canV) {
                    // For example a horizontal list with deltaX 10 and deltaY -30 stops, since 30
                    // exceeds 10.
                    if (canH && Math.abs(deltaY.toDouble()) > Math.abs(deltaX.toDouble())) {
                        recyclerView.stopScroll()
                    }

                    if (canV && Math.abs(deltaX.toDouble()) > Math.abs(deltaY.toDouble())) {
                        recyclerView.stopScroll()
                    }

                }
            }
        }
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when(e.actionMasked){
            MotionEvent.ACTION_DOWN->{
                pointerId = e.getPointerId(0)
                downX = (e.x + 0.5f).toInt()
                downY = (e.y + 0.5f).toInt()
            }
            MotionEvent.ACTION_POINTER_DOWN ->{
                val actionIndex = e.actionIndex
                pointerId = e.getPointerId(actionIndex)
                downX = (e.getX(actionIndex) + 0.5f).toInt()
                downY = (e.getY(actionIndex) + 0.5f).toInt()
            }
            MotionEvent.ACTION_MOVE ->{
                var index = e.findPointerIndex(pointerId)
                // Skipped when the tracked pointer is gone (index -1) or dragging has begun, so
                // the deltas keep their last values from before the drag.
                if(index >= 0 && scrollState != RecyclerView.SCROLL_STATE_DRAGGING){
                    val x = (e.getX(index) + 0.5f).toInt()
                    val y = (e.getY(index) + 0.5f).toInt()
                    deltaX = x - downX
                    deltaY = y - downY
                }
            }
        }
        return false
    }
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }
}
