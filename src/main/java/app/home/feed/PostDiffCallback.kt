/*
 * Lets list adapters diff PostItem lists: rows match by post id, and a row is redrawn only when
 * the old and new items are not equal.
 */
package app.home.feed

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.server.json.top.PostItem

class PostDiffCallback : DiffUtil.ItemCallback<PostItem>() {
    override fun areItemsTheSame(oldItem: PostItem, newItem: PostItem) =
        oldItem.post.id == newItem.post.id

    override fun areContentsTheSame(oldItem: PostItem, newItem: PostItem): Boolean = oldItem == newItem
}
