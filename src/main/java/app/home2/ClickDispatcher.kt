package app.home2

import android.view.View
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post

/**
 * Opens a post from a home section row of EdsNodeAdapter: the owner adapter's listener gets the
 * node's section and the post. kind names the click site (0 contributor thumbnail, 1 tile, 2 news banner,
 * 3 podcast play button, 4 podcast card, 5 video combo headline).
 */
class ClickDispatcher(val owner: EdsNodeAdapter, val post: Post, val node: NodeWrapper, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.listener.onSectionPostClicked(node.resolveCompId(), post)
    }
}
