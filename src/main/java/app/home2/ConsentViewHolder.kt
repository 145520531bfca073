/*
 * Holds a MultiViewAdapter and a binding, using the binding's c view, cast to ConstraintLayout, as
 * the row root.
 */
package app.home2

import hd.MultiViewAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.ItemEdsLatestNewsItemV2Binding

class ConsentViewHolder(
    val adapter: MultiViewAdapter,
    val binding: ItemEdsLatestNewsItemV2Binding
) : RecyclerView.ViewHolder(binding.c as ConstraintLayout)
