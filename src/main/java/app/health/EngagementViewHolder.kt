/*
 * Row holder that carries its EdsComponentAdapter, an EngagementBarBinding whose root becomes the
 * item view, and a PostActionListener.
 */
package app.health

import androidx.recyclerview.widget.RecyclerView
import engagement.EngagementBarBinding
import listeners.PostActionListener

class EngagementViewHolder(
    val adapter: EdsComponentAdapter,
    val binding: EngagementBarBinding,
    val listener: PostActionListener
) : RecyclerView.ViewHolder(binding.root)
