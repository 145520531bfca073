/*
 * Shows a node's posts in a horizontal list with left and right buttons. bindNode does nothing
 * when PostCardBinder.findBlockTitleNode returns null; otherwise it binds the content labels,
 * feeds the posts to a PostListAdapter and sets up carousel navigation for their count.
 */
package app.home2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.PostListAdapter
import app.ui.binding.ArticleRowBinding
import com.lorlevex.news.server.json.golang.NodeWrapper
import listeners.PostActionListener

class RowBlockHolder(
    val binding: ArticleRowBinding,
    val listener: PostActionListener
) : RecyclerView.ViewHolder(binding.root as View) {

    var adapter: PostListAdapter? = null

    init {
        (binding.articleRowList as RecyclerView).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    fun bindNode(node: NodeWrapper) {
        PostCardBinder.findBlockTitleNode(binding.blockTitle, node, listener)?.let { blockTitle ->
            PostCardBinder.bindContentLabels(binding.viewAll as View, node, listener)
            val compId = node.resolveCompId()
            // The adapter is created on the first bind only, with that bind's comp id, and reused
            // afterwards.
            if (adapter == null) {
                adapter = PostListAdapter(compId, listener, 0).also {
                    (binding.articleRowList as RecyclerView).adapter = it
                }
            }
            // A null posts list leaves the adapter's items and the buttons as they were.
            blockTitle.posts?.let { posts ->
                adapter?.submitList(posts)
                PostCardBinder.setupCarouselNavigation(listener, compId, binding.articleRowList as RecyclerView, binding.btnLeft, binding.btnRight, posts.size)
            }
        }
    }
}
