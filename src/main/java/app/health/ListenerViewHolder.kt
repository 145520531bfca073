/*
 * Keeps a VideoRowBinding and a PostActionListener together in one RecyclerView row holder, both
 * readable as properties.
 */
package app.health

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoRowBinding
import listeners.PostActionListener

class ListenerViewHolder(
    val binding: VideoRowBinding,
    listener: PostActionListener
) : RecyclerView.ViewHolder(binding.root) {
    val listener = listener
}
