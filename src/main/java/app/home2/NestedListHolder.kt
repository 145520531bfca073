/*
 * A view holder for an article row with two nested lists: a vertical list in articleRowList and a
 * horizontal list in btnRight. Their layout managers are created once in init, so rebinding the
 * row does not rebuild them.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleRowBinding

class NestedListHolder(
    val adapter: EdsNodeAdapter,
    val binding: ArticleRowBinding,
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    /**
     * Both adapters start empty; the parent adapter assigns them on its first bind of the row.
     */
    var sectionAdapter: HomeSectionAdapter2? = null
    var listener: HomeSectionAdapter? = null

    init {
        (binding.articleRowList as RecyclerView).apply {
            itemView.context.let {
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
                // Removing the animator stops nested items from animating when the row is reused.
                itemAnimator = null
                isFocusable = false
            }
        }
        (binding.btnRight as RecyclerView).apply {
            itemView.context.let {
                // The second list scrolls sideways, unlike the vertical article list above it.
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
                itemAnimator = null
                isFocusable = false
            }
        }
    }
}
