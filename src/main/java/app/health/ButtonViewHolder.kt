package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.g_2
import listeners.PostActionListener

class ButtonViewHolder(
    adapter: EdsComponentAdapter,
    val binding: g_2,
    listener: PostActionListener
) : RecyclerView.ViewHolder(binding.b as ConstraintLayout) {

    val adapter: EdsComponentAdapter
    val postActionListener: PostActionListener

    init {
        this.adapter = adapter
        this.postActionListener = listener
    }
}
