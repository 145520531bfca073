/*
 * Holds an engagement-bar binding, using its root as the item view, with an adapter kept as outer.
 */
package app.home2

import androidx.recyclerview.widget.RecyclerView
import engagement.EngagementBarBinding

class AuthorCardHolder(public val outer: HomeSectionAdapter, public val binding: EngagementBarBinding) : RecyclerView.ViewHolder(binding.root)
