/*
 * Keeps a SectionAdapter and an ArticleRowBinding together, and uses the binding's blockTitle view
 * as the row's item view.
 */
package app.health

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleRowBinding

class ConstraintViewHolder(
    val adapter: SectionAdapter,
    val binding: ArticleRowBinding
) : RecyclerView.ViewHolder(binding.blockTitle)
