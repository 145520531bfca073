/*
 * A throttled click handler that reports the tapped post to the adapter's listener, together with
 * a section id taken from the node.
 */
package app.home2

import android.view.View
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import app.feed.ThrottledClickListener

class ItemClickListener2(
    val adapter: EdsNodeAdapter,
    val post: Post,
    val nodeWrapper: NodeWrapper,
    val type: Int,
) : ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
        // Types 3 and 4 pass compId as it is, or an empty string when it is null. Every other type
        // uses resolveCompId().
        when (type) {
            3, 4 -> adapter.listener.onSectionPostClicked(
                nodeWrapper.compId ?: "",
                post
            )
            else -> adapter.listener.onSectionPostClicked(
                nodeWrapper.resolveCompId(),
                post
            )

        }
    }
}
