/*
 * A throttled click handler that reports a post to the adapter's listener, using a section id
 * taken from the adapter's source.
 */
package app.home2

import android.view.View
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import app.feed.ThrottledClickListener

class NodeClickListener(
    val adapter: NewsListAdapter,
    val post: Post,
    val type: Int,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        // Every type takes the same branch. The source must be a NodeWrapper, otherwise the cast
        // throws.
        when (type) {
            else -> adapter.listener.onSectionPostClicked(
                (adapter.source as NodeWrapper).resolveCompId(),
                post
            )

        }
    }
}
