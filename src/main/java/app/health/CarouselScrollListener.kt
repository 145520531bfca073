/*
 * Keeps a horizontally scrolling list focused on its middle item. During a scroll, the position
 * midway between the first and last visible items is stored in the caller's IntRef, and each
 * visible view is animated to a scale and elevation that fall off with distance from it. When the
 * list stops with adapter.d nonzero and that middle outside start..end, it is scrolled by whole
 * item widths, measured from the on-screen gap between the first and last visible views.
 */
package app.health

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.UI.TVUI.adapter.BookCarouselAdapter
import kotlin.jvm.internal.Ref
import kotlin.math.abs

// Scroll listener that updates the center item and animates scaling for nearby items
class CarouselScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val centerPosition: Ref.IntRef,
    private val adapter: BookCarouselAdapter,
    private val start: Int,
    private val end: Int,
    private val OFFSET: Int,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()

        // Both bounds are NO_POSITION when nothing is laid out, for example with an empty adapter,
        // so there is no center to compute.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return

        val newCenter = (first + last) / 2
        // Animations restart only when the center moves, so small scrolls that keep the same
        // middle item leave running animations alone.
        if (newCenter == centerPosition.element) return
        centerPosition.element = newCenter

        for (i in first..last) {
            val view = layoutManager.findViewByPosition(i) ?: continue
            val distance = abs(i - newCenter)



            // The center gets 1.35 and its neighbours 1.2, then the scale drops by 0.05 per step:
            // distance 2 gives 1.15 and distance 3 gives 1.10.
            val scale = when (distance) {
                0 -> 1.35f
                1 -> 1.2f
                else -> 1.25f - 0.05f * distance
            }

            // Elevation follows the scale, for example 8 * 1.35 = 10.8 at the center, so larger
            // items draw above smaller ones.
            view.elevation = 8 * scale

            // Each animator starts from the view's current scale, so a new target picks up from
            // wherever an earlier animation left the view.
            val scaleXAnimator = ValueAnimator.ofFloat(view.scaleX, scale).apply {
                addUpdateListener { view.scaleX = it.animatedValue as Float }
            }
            val scaleYAnimator = ValueAnimator.ofFloat(view.scaleY, scale).apply {
                addUpdateListener { view.scaleY = it.animatedValue as Float }
            }

            AnimatorSet().apply {
                playTogether(scaleXAnimator, scaleYAnimator)
                duration = 100
                start()
            }
        }
    }
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Repositioning waits until the list is at rest, so it never competes with a drag or fling
        // in progress.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.d != 0) {
            // Get the first and last visible item positions
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

            if (firstVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                // Calculate the middle position of the displayed items
                val middlePosition =
                    (firstVisibleItemPosition + lastVisibleItemPosition) / 2
                if (start <= middlePosition && middlePosition <= end) {
                    // The middle item is already within [start, end]
                    return
                }
                val firstItemView =
                    recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition)?.itemView
                val lastItemView =
                    recyclerView.findViewHolderForAdapterPosition(lastVisibleItemPosition)?.itemView

                if (firstItemView != null && lastItemView != null) {
                    val firstItemLeft = firstItemView.x
                    val lastItemLeft = lastItemView.x

                    // Average spacing of the visible items: if the first is at position 4 with x=0
                    // and the last at position 7 with x=600, this gives 600 / 3 = 200 pixels per
                    // item.
                    val itemWidth =
                        ((lastItemLeft - firstItemLeft).toInt()) / (lastVisibleItemPosition - firstVisibleItemPosition)

                    // With OFFSET=10, start=10 and width 200, a middle of 5 scrolls right 2000
                    // pixels to about 15; a middle of 23 gives 10 + 23 % 10 - 23 = -10 items, so
                    // the list scrolls back 2000 pixels to about 13.
                    if (middlePosition < start) {
                        // Before the range: scroll forward by OFFSET items
                        recyclerView.scrollBy(OFFSET * itemWidth, 0)
                    } else {
                        // After the range: scroll back to the matching position
                        recyclerView.scrollBy(
                            (OFFSET + middlePosition % start - middlePosition) * itemWidth,
                            0
                        )
                    }
                }
            }
        }
    }

}
