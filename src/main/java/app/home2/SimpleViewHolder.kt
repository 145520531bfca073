/*
 * Uses a VideoPlayerBinding root as the row view and adds no behaviour.
 */
package app.home2

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoPlayerBinding

class SimpleViewHolder(
    private val parent: EdsNodeAdapter,
    val binding: VideoPlayerBinding
) : RecyclerView.ViewHolder(binding.root)
