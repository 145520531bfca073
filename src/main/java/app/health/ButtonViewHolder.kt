/*
 * Holds one EdsComponentAdapter row, keeping its NewsItemBinding, the adapter and a
 * PostActionListener together so binding code can reach all three from the holder.
 */
package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.NewsItemBinding
import listeners.PostActionListener

/**
 * The item view is binding.btnRight cast to ConstraintLayout, so a different view type there
 * throws ClassCastException at construction.
 */
class ButtonViewHolder(
    adapter: EdsComponentAdapter,
    val binding: NewsItemBinding,
    listener: PostActionListener
) : RecyclerView.ViewHolder(binding.btnRight as ConstraintLayout) {

    val adapter: EdsComponentAdapter
    val postActionListener: PostActionListener

    init {
        this.adapter = adapter
        this.postActionListener = listener
    }
}
