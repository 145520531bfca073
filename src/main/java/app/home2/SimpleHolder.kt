/*
 * A plain view holder for an EngagementBarBinding row, holding its NewsListAdapter and binding.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import engagement.EngagementBarBinding

class SimpleHolder(
    val adapter: NewsListAdapter,
    val binding: EngagementBarBinding,
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

}
