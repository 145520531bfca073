/*
 * Holds a VideoRowBinding whose root is the item view, along with its EdsComponentAdapter and a
 * PostActionListener.
 */
package app.health

import androidx.recyclerview.widget.RecyclerView
import listeners.PostActionListener
import app.ui.binding.VideoRowBinding

class PostRowViewHolder(
    val adapter: EdsComponentAdapter,
    val binding: VideoRowBinding,
    val listener: PostActionListener
) : RecyclerView.ViewHolder(binding.root)
