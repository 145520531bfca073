/*
 * Holds a VideoPlayerBinding so that a RecyclerView row can reach its views.
 */
package app.health

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoPlayerBinding

class BindingViewHolder(val binding: VideoPlayerBinding) :
    RecyclerView.ViewHolder(binding.root)
