package app.home.feed

import androidx.recyclerview.widget.d_2
import com.lorlevex.news.server.json.top.PostItem

class PostItemDiffCallback: d_2() {
  /**
   * Same entry when post ids match; contents use full equality.
   */
  override fun b(oldItem: Any, newItem: Any) =
      (oldItem as PostItem).post.id == (newItem as PostItem).post.id

  override fun a(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}
