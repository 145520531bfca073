package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.f_2

class CategoryViewHolder : RecyclerView.ViewHolder{
    /**
     * binding.a must be a ConstraintLayout, because it becomes this holder's itemView.
     */
    constructor(adapter: PostListAdapter, binding: f_2) : super(binding.a as ConstraintLayout) {
        this.adapter = adapter
        this.binding = binding
    }

    val adapter: PostListAdapter
    val binding: f_2
}
