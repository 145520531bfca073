/*
 * Holds one PostListAdapter row with its EngagementBarBinding; the binding root must be a
 * ConstraintLayout, or the constructor cast throws.
 */
package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import engagement.EngagementBarBinding

class ItemViewHolder(
    adapter: PostListAdapter,
    val binding: EngagementBarBinding
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    val adapter: PostListAdapter

    init {
        this.adapter = adapter
    }
}
