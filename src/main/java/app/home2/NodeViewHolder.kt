/*
 * Video view holder for VideoCarouselAdapter items, passing the adapter's video container and list
 * config to BaseVideoViewHolder.
 */
package app.home2

import app.ui.binding.MultiLayoutBinding
import app.ui.videoplayer.BaseVideoViewHolder

class NodeViewHolder(
    val adapter: VideoCarouselAdapter,
    val binding: MultiLayoutBinding,
) : BaseVideoViewHolder(
    binding.rootView,
    adapter.videoContainer,
    adapter.videoListConfig,
)
