package app.home2

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoPlayerBinding

/**
 * The holder of a home podcast card row: binding.content is the block title and binding.overlay
 * the card's views; the owner adapter gives the listener, Glide and the autoplay flag.
 */
class PodcastCardHolder(val owner: EdsNodeAdapter, val binding: VideoPlayerBinding) : RecyclerView.ViewHolder(binding.root)
