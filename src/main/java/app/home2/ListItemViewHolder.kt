/*
 * View holder for EdsNodeAdapter rows over a RecyclerBinding, with a CategoryGroupAdapter callback
 * assigned after construction.
 */
package app.home2

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerBinding

class ListItemViewHolder(
    val adapter: EdsNodeAdapter,
    val binding: RecyclerBinding,
) : RecyclerView.ViewHolder(binding.root) {
    var callback: CategoryGroupAdapter? = null
}
