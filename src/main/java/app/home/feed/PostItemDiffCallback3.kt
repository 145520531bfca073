package app.home.feed

import androidx.recyclerview.widget.d_2
import com.lorlevex.news.server.json.top.PostItem

class PostItemDiffCallback3 : d_2<PostItem>() {
    override fun a(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem == newItem
    }

    override fun b(oldItem: PostItem, newItem: PostItem): Boolean {
        // Compares only post.type, so two different posts of the same type match here.
        return oldItem.post.type == newItem.post.type
    }
}
