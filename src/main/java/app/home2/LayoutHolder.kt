/*
 * A view holder whose binding's audioButton serves as a horizontal RecyclerView. The listener
 * field stays null until it is set from outside.
 */
package app.home2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import engagement.EngagementBarBinding

class LayoutHolder(
    val binding: EngagementBarBinding,
) : RecyclerView.ViewHolder(binding.root) {
    var listener: HomeSectionAdapter? = null

    init {
        (binding.audioButton as RecyclerView).apply {
            itemView.context.let {
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }
}
