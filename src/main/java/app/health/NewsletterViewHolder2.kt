package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.m2_2
import com.lansano.otpublishers.headless.databinding.f_2
import listeners.PostActionListener

/** A view holder over [binding]'s root layout. */
class NewsletterViewHolder2(private val owner: EdsComponentAdapter, private val binding: f_2, val listener: PostActionListener) :
    m2_2(binding.a as ConstraintLayout) {
}
