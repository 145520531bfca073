/*
 * Row holder for PostListAdapter2's video card, keeping the ArticleRowBinding and the owning
 * adapter; the binding root must be a ConstraintLayout or construction throws ClassCastException.
 */
package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleRowBinding

class PostViewHolder : RecyclerView.ViewHolder{
    constructor(adapter: PostListAdapter2, binding: ArticleRowBinding) : super(binding.root as ConstraintLayout) {
        this.adapter = adapter
        this.binding = binding
    }

    val adapter: PostListAdapter2
    val binding: ArticleRowBinding
}
