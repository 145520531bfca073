package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.health.SectionItemAdapter
import com.lansano.otpublishers.headless.databinding.f_2

/**
 * Holder keeping its SectionItemAdapter and item binding together.
 */
class ListItemHolder(val parent: SectionItemAdapter, val binding: f_2) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
