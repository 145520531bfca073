/*
 * Pairs an EightViewBinding with its news list adapter; the view handed to the base holder must be
 * a ConstraintLayout.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.EightViewBinding

class ItemViewHolder2(
  val adapter: NewsListAdapter,
  val binding: EightViewBinding,)
  : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
