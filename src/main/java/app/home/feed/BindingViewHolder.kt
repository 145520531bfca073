/*
 * Wraps an EngagementBarBinding as a row holder for a FeedAdapter; construction throws
 * ClassCastException unless the binding's root is a ConstraintLayout.
 */
package app.home.feed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import engagement.EngagementBarBinding

class BindingViewHolder(
    val owner: FeedAdapter,
    val binding: EngagementBarBinding
): RecyclerView.ViewHolder(binding.root as ConstraintLayout)
