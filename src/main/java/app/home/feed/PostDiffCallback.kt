package app.home.feed

import androidx.recyclerview.widget.d_2
import com.lorlevex.news.server.json.top.PostItem

class PostDiffCallback : d_2() {
    /**
     * Two items are the same entry when their post ids match.
     */
    override fun b(oldItem: Any, newItem: Any) =
        (oldItem as PostItem).post.id == (newItem as PostItem).post.id

    /**
     * Contents compare by full PostItem equality.
     */
    override fun a(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}
