/*
 * Snaps a horizontal RecyclerView so that the child whose decorated start is nearest the start
 * padding ends up aligned with it. findSnapView and calculateDistanceToFinalSnap lazily create and
 * share one OrientationHelper. calculateScrollDistance uses that helper together with the Scroller
 * made in attachToRecyclerView, so it depends on both having run first. createScroller passes
 * smooth scrolling to SnapSmoothScroller, which calls back into calculateDistanceToFinalSnap for
 * the final distance.
 */
package app.home.feed

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CenterSnapHelper(value: Int) : LinearSnapHelper() {
    /**
     * Kept from the attached view so createScroller can build SnapSmoothScroller; attaching with a
     * null view sets this and the scroller back to null.
     */
    private var recyclerContext: Context? = null
    /**
     * Created once from the first layout manager passed in, and always for the horizontal axis; it
     * is not rebuilt if a different layout manager is used later.
     */
    private var orientationHelper: OrientationHelper? = null
    private var scroller: Scroller? = null
    /**
     * Bound for the fling result in pixels, applied in both directions; zero means it has not been
     * computed yet.
     */
    private var flingDistance = 0

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        recyclerContext = recyclerView?.context
        // Created when attached. Until then createScroller returns null.
        scroller = recyclerContext?.let { Scroller(it, DecelerateInterpolator()) }
        // The superclass attach registers the listeners that later call these overrides, so the
        // fields must already be set when it runs.
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createOrientationHelper(layoutManager, RecyclerView.HORIZONTAL)
        }
        val h = orientationHelper!!
        // Only the x distance is filled in: the target's decorated start minus the start padding.
        // For example, a start of 140 with padding 20 gives a 120 px scroll.
        out[0] = h.getDecoratedStart(targetView) - h.startAfterPadding
        return out
    }

    override fun calculateScrollDistance(velocityX: Int, velocityY: Int): IntArray {
        val out = IntArray(2)
        // Returns {0, 0} until calculateDistanceToFinalSnap or findSnapView has created the helper.
        val helper = orientationHelper ?: return out
        if (flingDistance == 0) {
            // Cached after the first fling at half of (end minus start padding). Later size changes do
            // not update it.
            flingDistance = (helper.end - helper.startAfterPadding) / 2
        }
        // The x result is clamped to plus or minus flingDistance, and the y range is 0 to 0, so
        // finalY is 0 whatever velocityY is. With end 1080 and start padding 40, flingDistance is
        // 520, so even a very fast fling reports at most 520 px.
        scroller?.fling(0, 0, velocityX, velocityY, -flingDistance, flingDistance, 0, 0)
        out[0] = scroller?.finalX ?: 0
        out[1] = scroller?.finalY ?: 0
        return out
    }

    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        // Layout managers that cannot supply a scroll vector fall back to the superclass scroller.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) return super.createScroller(layoutManager)
        val ctx = recyclerContext ?: return null
        return SnapSmoothScroller(ctx, this, layoutManager)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createOrientationHelper(layoutManager, RecyclerView.HORIZONTAL)
        }
        val h = orientationHelper!!
        val childCount = layoutManager.childCount
        // With no children there is no snap target.
        if (childCount == 0) return null
        var closest: View? = null
        val centerOffset = h.startAfterPadding
        var closestDistance = Integer.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            // Distance runs from each child's decorated start, not its centre, to the start
            // padding. With padding 20, children starting at -300 and 400 give 320 and 380, so the
            // first one wins. Because the comparison is strict, a tie keeps the earlier child.
            val distance = abs(h.getDecoratedStart(child) - centerOffset)
            if (distance < closestDistance) {
                closestDistance = distance
                closest = child
            }
        }
        return closest
    }
}
