package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.e_2

/**
 * Throws ClassCastException unless binding.a is a ConstraintLayout.
 */
class ItemViewHolder(
    val adapter: HomeSectionAdapter2,
    val binding: e_2
) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
