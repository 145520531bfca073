/*
 * Ties an EightViewBinding to a SectionItemAdapter; the item view is binding.a, and the cast
 * throws unless it is a ConstraintLayout.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.health.SectionItemAdapter
import com.lansano.otpublishers.headless.databinding.EightViewBinding

class ListItemHolder(val parent: SectionItemAdapter, val binding: EightViewBinding) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
