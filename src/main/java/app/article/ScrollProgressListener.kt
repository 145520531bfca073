/*
 * Tracks how far a list has been scrolled, storing the deepest percentage on the owning fragment.
 * kind selects both the owner's type and the field updated: 0 savedScrollOffset on
 * ArticleDetailFragment, 1 and any value above 2 sectionPosition on HealthFragment or
 * HomeFeedFragment, 2 pageCount on TopNewsFragment. An owner not matching its kind fails the cast.
 */
package app.article

import jm.ArticleDetailFragment

import android.view.View
import androidx.fragment.app.Fragment
import app.health.HealthFragment
import app.home.TopNewsFragment
import app.home2.HomeFeedFragment

// Keeps the deepest scroll position reached by the owner's list, in percent of the scrollable range.
class ScrollProgressListener(val owner: Fragment, val kind: Int) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        when (kind) {
            0 -> {
                val fragment = owner as ArticleDetailFragment
                val verticalOffset = fragment.mRecyclerViewContainer.computeVerticalScrollOffset()
                val height = fragment.mRecyclerViewContainer.computeVerticalScrollExtent()
                val range = fragment.mRecyclerViewContainer.computeVerticalScrollRange()
                // Percent is offset over (range minus extent): offset 500, range 2000, extent 1000
                // gives 50. coerceAtLeast keeps the stored value from shrinking when scrolling
                // back up.
                fragment.savedScrollOffset = ((100f * verticalOffset) / (range - height)).toInt().coerceAtLeast(fragment.savedScrollOffset)
            }
            1 -> {
                val fragment = owner as HealthFragment
                // The binding content is cast to RecyclerView to read its scroll metrics; a null
                // binding throws here.
                val verticalOffset = (fragment.binding!!.content as androidx.recyclerview.widget.RecyclerView).computeVerticalScrollOffset()
                val height = (fragment.binding!!.content as androidx.recyclerview.widget.RecyclerView).computeVerticalScrollExtent()
                val range = (fragment.binding!!.content as androidx.recyclerview.widget.RecyclerView).computeVerticalScrollRange()
                fragment.sectionPosition = ((100f * verticalOffset) / (range - height)).toInt().coerceAtLeast(fragment.sectionPosition)
            }
            2 -> {
                val fragment = owner as TopNewsFragment
                val verticalOffset = fragment.recyclerView.computeVerticalScrollOffset()
                val height = fragment.recyclerView.computeVerticalScrollExtent()
                val range = fragment.recyclerView.computeVerticalScrollRange()
                fragment.pageCount = ((100f * verticalOffset) / (range - height)).toInt().coerceAtLeast(fragment.pageCount)
            }
            else -> {
                val fragment = owner as HomeFeedFragment
                val verticalOffset = fragment.recyclerView.computeVerticalScrollOffset()
                val height = fragment.recyclerView.computeVerticalScrollExtent()
                val range = fragment.recyclerView.computeVerticalScrollRange()
                fragment.sectionPosition = ((100f * verticalOffset) / (range - height)).toInt().coerceAtLeast(fragment.sectionPosition)
            }
        }
    }
}
