package app.home2

import hd.MultiViewAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.g_2

/**
 * The binding's c view must be a ConstraintLayout, or the cast throws when the holder is built.
 */
class ConsentViewHolder(
    val adapter: MultiViewAdapter,
    val binding: g_2
) : RecyclerView.ViewHolder(binding.c as ConstraintLayout)
