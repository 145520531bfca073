/*
 * Uses the same rule for untyped lists: items match by post id and contents by equality, and any
 * item that is not a PostItem throws ClassCastException.
 */
package app.home.feed

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.server.json.top.PostItem

class PostItemDiffCallback: DiffUtil.ItemCallback<Any>() {
  override fun areItemsTheSame(oldItem: Any, newItem: Any) =
      (oldItem as PostItem).post.id == (newItem as PostItem).post.id

  override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}
