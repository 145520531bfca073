/*
 * Lets DiffUtil compare feed entries, which must both be PostItem: the same post id means the same
 * item, and its contents count as unchanged only while thumbnail also matches.
 */
package app.home.feed

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.server.json.top.PostItem

class FeedDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {

        val item = oldItem as PostItem
        val item2 = newItem as PostItem

        return item.post.id == item2.post.id && item.post.thumbnail == item2.post.thumbnail

    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        val item = oldItem as PostItem
        val item2 = newItem as PostItem

        return item.post.id == item2.post.id
    }

}
