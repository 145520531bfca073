/*
 * Binds a node's posts into a horizontal list under a block title. The inner adapter and carousel
 * navigation are set up once, on the first bind with posts; later binds just resubmit the list.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoRowBinding
import com.lorlevex.news.server.json.golang.NodeWrapper

internal class VideoBlockViewHolder(
  val eds: EdsNodeAdapter,
  val binding: VideoRowBinding,
  ) :
  RecyclerView.ViewHolder(binding.root) {

  var adapter: HomeSectionAdapter? = null

  fun bind (node: NodeWrapper) {
    val listener = eds.listener
    // Falls back to the passed node when getMainNode returns null.
    val _node = node.getMainNode() ?: node
    _node.posts?.let { posts -> // Apply data
      val content: ConstraintLayout = binding.blockTitle
      val recycler: RecyclerView = binding.videoRowList

      // Headline
      PostCardBinder.findBlockTitleNode(content, node, listener)

      if (adapter == null) {
        adapter = HomeSectionAdapter(eds, listener)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        val compId: String? = _node.resolveCompId()
        // Navigation receives this first bind's post count, which later binds never update.
        PostCardBinder.setupCarouselNavigation(eds.listener, compId ?: "", recycler, null, null, posts.size)
      }

      adapter?.submitList(posts)
    }
  }
} // .VideoBlockViewHolder
