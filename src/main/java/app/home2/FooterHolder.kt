/*
 * A plain view holder for an ArticleRowBinding row, holding its NewsListAdapter and binding.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleRowBinding

class FooterHolder(
    val adapter: NewsListAdapter,
    val binding: ArticleRowBinding,
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
}
