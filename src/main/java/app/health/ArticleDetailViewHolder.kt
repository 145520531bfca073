/*
 * Row holder that keeps a MultiLayoutBinding; its root view must be a ConstraintLayout, or the
 * cast fails.
 */
package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultiLayoutBinding

class ArticleDetailViewHolder(
    val binding: MultiLayoutBinding
) : RecyclerView.ViewHolder(
    binding.rootView as ConstraintLayout
)
