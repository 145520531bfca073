/*
 * Pairs a section item binding with its parent HomeSectionAdapter2 and adds no behaviour.
 */
package app.home2

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SectionItemBinding

class SectionItemHolder(
    val parent: HomeSectionAdapter2,
    val binding: SectionItemBinding
) : RecyclerView.ViewHolder(binding.root)
