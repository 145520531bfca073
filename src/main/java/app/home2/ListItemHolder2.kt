/*
 * Holds a binding together with its parent HomeSectionAdapter so bound views can reach that
 * adapter; it adds no behaviour.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.FiveViewBinding

class ListItemHolder2(
    val parentAdapter: HomeSectionAdapter,
    val binding: FiveViewBinding
) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
