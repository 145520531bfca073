package app.home.feed

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.f1_2
import androidx.recyclerview.widget.h2_2
import androidx.recyclerview.widget.y0_2
import androidx.recyclerview.widget.z0_2
import kotlin.math.abs

/**
 * Snaps to the child whose start edge lies nearest the left padding.
 */
class CenterSnapHelper(value: Int) : z0_2(value) {
    private var recyclerContext: Context? = null
    private var orientationHelper: f1_2? = null
    private var scroller: Scroller? = null
    private var flingDistance = 0

    override fun b(recyclerView: RecyclerView) {
        recyclerContext = recyclerView.context
        // Created when attached. Until then e returns null.
        scroller = Scroller(recyclerContext, DecelerateInterpolator())
        super.b(recyclerView)
    }

    override fun c(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        // Built once from the first layout manager passed in, then reused.
        if (orientationHelper == null) {
            orientationHelper = f1_2(layoutManager, 0)
        }
        val h = orientationHelper!!
        // With padding 40 and a child starting at 100, this gives 60. The second entry stays 0.
        out[0] = h.g(targetView) - ((h.b as RecyclerView.LayoutManager).paddingLeft)
        return out
    }

    override fun d(velocityX: Int, velocityY: Int): IntArray {
        val out = IntArray(2)
        // Returns {0, 0} until c or j has created the helper.
        val helper = orientationHelper ?: return out
        if (flingDistance == 0) {
            // Cached after the first fling at half of (h.i() minus padding). Later size changes do
            // not update it.
            flingDistance = (helper.i() - ((helper.b as RecyclerView.LayoutManager).paddingLeft)) / 2
        }
        // X is limited to plus or minus flingDistance, and the Y range of 0 to 0 keeps finalY at
        // 0.
        scroller?.fling(0, 0, velocityX, velocityY, -flingDistance, flingDistance, 0, 0)
        out[0] = scroller?.finalX ?: 0
        out[1] = scroller?.finalY ?: 0
        return out
    }

    override fun e(layoutManager: RecyclerView.LayoutManager): y0_2? {
        if (layoutManager !is h2_2) return super.e(layoutManager)
        val ctx = recyclerContext ?: return null
        return SnapSmoothScroller(ctx, this, layoutManager)
    }

    override fun j(layoutManager: RecyclerView.LayoutManager): View? {
        if (orientationHelper == null) {
            orientationHelper = f1_2(layoutManager, 0)
        }
        val h = orientationHelper!!
        val childCount = layoutManager.G()
        // An empty layout gives no snap target.
        if (childCount == 0) return null
        var closest: View? = null
        val centerOffset = (h.b as RecyclerView.LayoutManager).paddingLeft
        var closestDistance = Integer.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.F(i)
            val distance = abs(h.g(child) - centerOffset)
            // Strict less-than means a tie keeps the earlier child.
            if (distance < closestDistance) {
                closestDistance = distance
                closest = child
            }
        }
        return closest
    }
}
