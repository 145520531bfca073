package app.home.feed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.m2_2
import app.databinding.EngagementBarBinding

/**
 * Throws ClassCastException if the binding's root is not a ConstraintLayout.
 */
class BindingViewHolder(
    private val owner: FeedAdapter,
    val binding: EngagementBarBinding
): m2_2(binding.rootView as ConstraintLayout)
