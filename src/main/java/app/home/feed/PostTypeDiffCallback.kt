/*
 * Treats two rows as the same item when their posts share a type, and compares content with
 * equals. Items that are not PostItem throw ClassCastException.
 */
package app.home.feed

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.server.json.top.PostItem

class PostTypeDiffCallback : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as PostItem).post.type == (newItem as PostItem).post.type
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem.equals(newItem)
    }
}
