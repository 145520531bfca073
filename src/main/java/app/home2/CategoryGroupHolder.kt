/*
 * Holds one group row and builds its own nested NewsListAdapter from the owning adapter's section
 * type, expanded flag and listener, attaching it once with a vertical layout so each bind only
 * submits a new list.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleRowBinding

class CategoryGroupHolder(
    val owner: CategoryGroupAdapter,
    val binding: ArticleRowBinding,
) : RecyclerView.ViewHolder(binding.blockTitle as ConstraintLayout) {

    val articleAdapter = NewsListAdapter(owner.sectionType, owner.expanded, owner.listener)

    init {
        (binding.btnRight as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = articleAdapter
        }
    }
}
