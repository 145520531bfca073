/*
 * Row holder that keeps its owning PostListAdapter and its EightViewBinding together, so bind code
 * can reach both; the item view it hands to RecyclerView must be a ConstraintLayout.
 */
package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.EightViewBinding

class CategoryViewHolder : RecyclerView.ViewHolder{
    constructor(adapter: PostListAdapter, binding: EightViewBinding) : super(binding.a as ConstraintLayout) {
        this.adapter = adapter
        this.binding = binding
    }

    val adapter: PostListAdapter
    val binding: EightViewBinding
}
