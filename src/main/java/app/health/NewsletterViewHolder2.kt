package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.StoryItemBinding
import listeners.PostActionListener

/** A view holder over [binding]'s root layout. */
class NewsletterViewHolder2(val owner: EdsComponentAdapter, val binding: StoryItemBinding, val listener: PostActionListener) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
}
