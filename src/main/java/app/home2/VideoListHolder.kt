/*
 * Holds a video-capable row whose video container and playback settings come from the parent
 * EdsNodeAdapter; adapter starts null and can hold any ListAdapter whose items accept Post.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import app.ui.videoplayer.BaseVideoViewHolder
import com.lorlevex.news.server.json.golang.Post
import com.lansano.otpublishers.headless.databinding.VendorListItemBinding

class VideoListHolder(
    val parentAdapter: EdsNodeAdapter,
    val binding: VendorListItemBinding,
    val isInspiration: Boolean
) : BaseVideoViewHolder(binding.root as ConstraintLayout, parentAdapter.videoContainer, parentAdapter.videoListConfig) {

    var adapter: ListAdapter<in Post, *>? = null

}
