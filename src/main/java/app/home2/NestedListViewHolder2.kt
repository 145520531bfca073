/*
 * Holds a vertical nested list whose adapter is a new EdsNodeAdapter, built from the owner's
 * glide, config, listener, container and autoplay settings with 1f as its first argument.
 */
package app.home2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerBinding

class NestedListViewHolder2(owner: EdsNodeAdapter, binding: RecyclerBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Built once per holder, so each nested list gets its own adapter instance rather than sharing
     * the owner.
     */
    val adapter1: EdsNodeAdapter = owner.run {
        EdsNodeAdapter(1f, glide, videoListConfig, listener, videoContainer, autoPlay)
    }

    init {
        binding.recyclerList.apply {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            adapter = this@NestedListViewHolder2.adapter1
        }
    }
}
