/*
 * Holds one ArticleListRowAdapter row with its ArticleRowBinding; the binding root is cast to
 * ConstraintLayout, so a layout with any other root type makes construction throw
 * ClassCastException.
 */
package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleRowBinding
import com.lansano.otpublishers.headless.UI.TVUI.adapter.ArticleListRowAdapter

class TvItemViewHolder(adapter: ArticleListRowAdapter, binding: ArticleRowBinding) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    val binding: ArticleRowBinding
    val adapter: ArticleListRowAdapter

    init {
        this.adapter = adapter
        this.binding = binding
    }
}
