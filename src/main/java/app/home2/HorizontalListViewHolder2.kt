/*
 * Holds a horizontally scrolling recycler row for EdsNodeAdapter. Its init installs a non-reversed
 * horizontal linear layout manager, and innerAdapter stays null until assigned.
 */
package app.home2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerBinding

class HorizontalListViewHolder2(
    val adapter: EdsNodeAdapter,
    val binding: RecyclerBinding
) : RecyclerView.ViewHolder(binding.root) {

    var innerAdapter: ReadersStoriesAdapter? = null

    init {

        binding.recyclerList.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }



}
