/*
 * Shows a pager of posts gathered from a node's child nodes, with a row of indicator bars in the
 * overlay layout that marks the current page. The constructor hooks up a page-change callback and
 * a posted callback, both built from this holder. bind flattens the posts and rebuilds the bar row
 * only when its size is wrong. It then resets the pager to page 0 and submits the list, and
 * updateIndicators repaints the bars.
 */
package app.home2

import analytics.identity.dp
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.player2.PageChangeDispatcher
import callbacks.ListUpdateCallback
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.NodeWrapper
import androidx.core.content.ContextCompat
import app.ui.binding.VideoPlayerBinding

class CarouselViewHolder(parentAdapter: EdsNodeAdapter, val binding: VideoPlayerBinding) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    /**
     * One adapter per holder, reused by every bind.
     */
    val pagerAdapter = HomeSectionAdapter2(parentAdapter.listener, parentAdapter.glide)

    init {
        (binding.content as ViewPager2).registerOnPageChangeCallback(PageChangeDispatcher(this, 5))
        itemView.post(ListUpdateCallback(this, 7))
    }

    fun bind(node: NodeWrapper) {
        // Collects the posts of all child nodes in order, so children with 2 and 3 posts give 5
        // pages; null lists add nothing.
        val carouselNodes = buildList {
            node.nodes.orEmpty().forEach { n ->
                addAll(n.posts.orEmpty())
            }

        }
        // A single post gets no indicators, so 0 or 1 posts want 0 bars.
        var size = 0
        if (carouselNodes.size > 1) size = carouselNodes.size
        with(binding) {
            val layoutItems = overlay as LinearLayout
            val pagerView = content as ViewPager2

            val childCount = layoutItems.childCount
            // With 1 post and 3 old bars, the old bars are removed and none are added; with 4
            // posts and 4 bars, the existing views are kept.
            if (childCount != size) {
                val count = carouselNodes.size
                layoutItems.removeAllViews()
                if (count > 1) {
                    val indicators = arrayOfNulls<ImageView>(count)
                    // Zero width with weight 1 splits the row equally among 3dp-high bars; only
                    // the first bar has no left margin, and the rest get a 4dp gap.
                    val params =
                        LinearLayout.LayoutParams(0.dp(), 3.dp(), 1f).apply { setMargins(0, 0, 0, 0) }
                    val activeParams =
                        LinearLayout.LayoutParams(0.dp(), 3.dp(), 1f).apply { setMargins(4.dp(), 0, 0, 0) }
                    for (i in 0 until count) {
                        indicators[i] = ImageView(itemView.context)
                        indicators[i]?.apply {
                            setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.eds_indicator_inactive
                                )
                            )
                            if (i == 0) {
                                layoutParams = params
                            } else {
                                layoutParams = activeParams
                            }
                            layoutItems.addView(this)
                        }
                    }
                }
            }
            val compId = node.resolveCompId()
            with(pagerAdapter) {
                sectionData = compId
                pagerView.setAdapter(pagerAdapter)
                pagerView.setCurrentItem(0)
                // Bars are created inactive and page 0 was just selected, so this lights the first
                // bar.
                updateIndicators(pagerView.getCurrentItem())
                submitList(carouselNodes)
            }
        }
    }

    fun updateIndicators(position: Int) {
        with(binding) {
            val context = (binding.root as ConstraintLayout).context
            val activeDrawable =
                ContextCompat.getDrawable(context, R.drawable.eds_indicator_active)
            val inactiveDrawable =
                ContextCompat.getDrawable(context, R.drawable.eds_indicator_inactive)
            val layoutContainer = overlay as LinearLayout
            // Children that are not ImageViews are skipped; a position past the last bar leaves
            // every bar inactive.
            layoutContainer.children.forEachIndexed { index, view ->
                (view as? ImageView)?.setImageDrawable(
                    if (index == position) activeDrawable else inactiveDrawable
                )
            }
        }
    }

}
