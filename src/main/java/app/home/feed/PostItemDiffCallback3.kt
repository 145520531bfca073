/*
 * Tells DiffUtil that two PostItems are the same row when their posts share a type, and unchanged
 * only when they are equal objects.
 */
package app.home.feed

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.server.json.top.PostItem

class PostItemDiffCallback3 : DiffUtil.ItemCallback<PostItem>() {
    override fun areContentsTheSame(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem.post.type == newItem.post.type
    }
}
