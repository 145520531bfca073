/*
 * Holds one EdsComponentAdapter video row, keeping the VideoRowBinding, the adapter and a
 * PostActionListener; the item view is the binding root as it is, with no cast.
 */
package app.health

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoRowBinding
import listeners.PostActionListener

class ListItemViewHolder(
    adapter: EdsComponentAdapter,
    binding: VideoRowBinding,
    listener: PostActionListener
) : RecyclerView.ViewHolder(binding.root) {

    val adapter: EdsComponentAdapter
    val binding: VideoRowBinding
    val postActionListener: PostActionListener

    init {
        this.adapter = adapter
        this.binding = binding
        this.postActionListener = listener
    }
}
