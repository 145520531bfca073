/*
 * Wraps a SevenViewBinding for a RecyclerView row, passing the binding's a property, cast to
 * ConstraintLayout, as the row's view.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.SevenViewBinding

class ItemViewHolder(
    val adapter: HomeSectionAdapter2,
    val binding: SevenViewBinding
) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
