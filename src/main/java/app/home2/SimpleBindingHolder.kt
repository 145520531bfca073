/*
 * Holds an ArticleRowBinding and uses its root as the item view.
 */
package app.home2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleRowBinding

class SimpleBindingHolder(val binding: ArticleRowBinding) : RecyclerView.ViewHolder(binding.root as View)
