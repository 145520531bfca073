package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.f_2

/**
 * The binding's a view must be a ConstraintLayout, or construction throws ClassCastException.
 */
class ItemViewHolder2(
  val adapter: NewsListAdapter,
  val binding: f_2,)
  : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
