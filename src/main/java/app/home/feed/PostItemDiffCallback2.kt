package app.home.feed

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.server.json.top.PostItem

/**
 * Two items with the same post id but any other field changed count as one item whose contents
 * changed.
 */
class PostItemDiffCallback2 : DiffUtil.ItemCallback<PostItem>() {

    // Same contents: items are fully equal
    override fun areContentsTheSame(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem == newItem
    }

    // Same item: both wrap the same post id
    override fun areItemsTheSame(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem.post.id == newItem.post.id
    }
}
