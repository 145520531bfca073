package app.home.feed

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.server.json.top.PostItem

/**
 * Two items with the same post type count as the same row. A different post of that type is
 * therefore diffed as an update, not an insert.
 */
class PostTypeDiffCallback : DiffUtil.ItemCallback<PostItem>() {

    override fun areItemsTheSame(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem.post.type == newItem.post.type
    }

    override fun areContentsTheSame(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem.equals(newItem)
    }
}
