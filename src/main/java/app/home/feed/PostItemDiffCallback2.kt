package app.home.feed

import androidx.recyclerview.widget.d_2
import com.lorlevex.news.server.json.top.PostItem

/**
 * Two items with the same post id but any other field changed count as one item whose contents
 * changed.
 */
class PostItemDiffCallback2 : d_2<PostItem>() {

    // Same contents: items are fully equal
    override fun a(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem == newItem
    }

    // Same item: both wrap the same post id
    override fun b(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem.post.id == newItem.post.id
    }
}
