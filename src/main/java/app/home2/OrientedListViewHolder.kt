/*
 * Holds a SectionItemAdapter slot and sets its inner RecyclerView's layout manager once, at
 * creation. Lists run horizontally when parent.autoPlay is true and vertically otherwise. Later
 * changes to autoPlay do not affect holders that already exist.
 */
package app.home2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.SectionItemAdapter
import app.ui.binding.MultiLayoutBinding

class OrientedListViewHolder(
    val parent: EdsNodeAdapter,
    val binding: MultiLayoutBinding
) : RecyclerView.ViewHolder(binding.rootView) {
    var adapter: SectionItemAdapter? = null

    init {
        val orientation = if (parent.autoPlay) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
        (binding.menuList as RecyclerView).layoutManager = LinearLayoutManager(itemView.context).apply {
            this.orientation = orientation
        }
    }
}
