/*
 * Ties an engagement bar binding to its news list adapter; the cast root must be a
 * ConstraintLayout.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import engagement.EngagementBarBinding

class CardViewHolder(
	val owner: NewsListAdapter,
	val binding: EngagementBarBinding,)
	: RecyclerView.ViewHolder(binding.root as ConstraintLayout)
