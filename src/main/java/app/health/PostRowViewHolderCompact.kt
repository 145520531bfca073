/*
 * Has the same fields as PostRowViewHolder: an EdsComponentAdapter, a VideoRowBinding whose root
 * is the item view, and a PostActionListener.
 */
package app.health

import androidx.recyclerview.widget.RecyclerView
import listeners.PostActionListener
import app.ui.binding.VideoRowBinding

class PostRowViewHolderCompact(
    val adapter: EdsComponentAdapter,
    val binding: VideoRowBinding,
    val listener: PostActionListener
) : RecyclerView.ViewHolder(binding.root)
