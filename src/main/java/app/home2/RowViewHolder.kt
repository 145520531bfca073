/*
 * Holds an IconTextBinding for a HomeSectionAdapter row, using the binding root as item view.
 */
package app.home2

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IconTextBinding

internal class RowViewHolder(
  val adapter: HomeSectionAdapter,
  val binding: IconTextBinding,)
  : RecyclerView.ViewHolder(binding.root)
