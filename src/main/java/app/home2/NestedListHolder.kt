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
     * Both adapters must be assigned after construction, before first use.
     */
    lateinit var sectionAdapter: ArticleGroupAdapter
    var listener: HomeSectionAdapter? = null

    init {
        (binding.articleRowList as RecyclerView).apply {
            itemView.context.let {
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
                // No item animator, so content updates show no change animations.
                itemAnimator = null
                // The inner list itself never takes focus.
                isFocusable = false
            }
        }
        (binding.btnRight as RecyclerView).apply {
            itemView.context.let {
                // The second list scrolls horizontally, unlike the vertical one above.
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
                itemAnimator = null
                isFocusable = false
            }
        }
    }
}
