/*
 * Tells DiffUtil how to compare list items, choosing both the item class and the identity rule by
 * the type given at construction. areItemsTheSame decides whether two entries are the same item,
 * and areContentsTheSame then uses equals to decide whether that item needs rebinding. Each method
 * casts its arguments, so a list holding another class throws ClassCastException.
 */
package app.home2

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.server.json.golang.MenuLink
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post

// type selects the item class compared: 0 MenuLink, 1 NodeWrapper, 2 and 4 Post, else PostItemPair
class DiffCallback(val type: Int) : DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when(type) {
        0 -> (oldItem as MenuLink) == (newItem as MenuLink)
        1 -> (oldItem as NodeWrapper) == (newItem as NodeWrapper)
        2 -> (oldItem as Post) == (newItem as Post)
        4 -> (oldItem as Post) == (newItem as Post)
        else -> (oldItem as PostItemPair) == (newItem as PostItemPair)
    }

    /**
     * Items are matched as follows: menu links by title and link, nodes by isTheSame, and posts by
     * userId alone, so an edited post with the same userId counts as the same item.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        when(type) {
            0 -> with (oldItem as MenuLink) {
                (newItem as MenuLink).let {
                    return title == it.title && link == it.link
                }
            }
            1 -> {
                (oldItem as NodeWrapper).let { item1 ->
                    (newItem as NodeWrapper).let { item2 ->
                        return item1.isTheSame(item2)
                    }
                }
            }
            2 -> return (oldItem as Post).userId == (newItem as Post).userId
            4 -> return (oldItem as Post).userId == (newItem as Post).userId
        }
        // Type 3 and any other unlisted type land here. Each slot is compared by userId, and null
        // matches null, so pairs (A, null) and (A, null) count as the same item.
        return (oldItem as PostItemPair).let { oldPair ->
            (newItem as PostItemPair).let { newPair ->
                oldPair.post1?.userId == newPair.post1?.userId && oldPair.post2?.userId == newPair.post2?.userId
            }
        }
    }


    /**
     * Only types 0, 1 and 2 have shared instances here. Any other type needs its own
     * DiffCallback(n).
     */
    companion object {
        @JvmStatic
        val menuLinkCallback = DiffCallback(0)

        @JvmStatic
        val nodeCallback = DiffCallback(1)

        @JvmStatic
        val postCallback = DiffCallback(2)

    }
}
