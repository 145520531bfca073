package app.home2

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.HtmlUtils
import app.home2.PostCardBinder.bindAuthor
import app.home2.PostCardBinder.bindPostLabel
import app.ui.binding.DetailScreenBinding
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post

/**
 * The holder of the home tiles row (item_eds_component_tiles): two post tiles side by side, each
 * with an image, author name and title, heading and label. The binding keeps the left tile in
 * contentLayout, titleView, bodyView, labelView and recyclerList, the right one in frameLayout,
 * subtitleView, captionView, bottomFrame and footerView.
 */
class NodeBlockHolder(val owner: EdsNodeAdapter, val binding: DetailScreenBinding) : RecyclerView.ViewHolder(binding.root) {

    /** Binds the left or right tile to [post]; tapping its image or heading opens the post. */
    fun bindTile(post: Post, isLeft: Boolean, node: NodeWrapper) {
        val image = (if (isLeft) binding.contentLayout else binding.frameLayout) as ImageView
        val authorName = if (isLeft) binding.titleView else binding.subtitleView
        val authorTitle = if (isLeft) binding.bodyView else binding.captionView
        val heading = (if (isLeft) binding.labelView else binding.bottomFrame) as TextView
        val label = (if (isLeft) binding.recyclerList else binding.footerView) as TextView
        PostCardBinder.loadImage(owner.glide, post.thumbnail?.medium, image)
        authorName.bindAuthor(authorTitle, post.authors.firstOrNull(), node.meta)
        heading.text = HtmlUtils.fromHtml(post.postTitle).toString()
        label.bindPostLabel(null, post)
        val open = ClickDispatcher(owner, post, node, 1)
        image.setOnClickListener(open)
        heading.setOnClickListener(open)
    }
}
