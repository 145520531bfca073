/*
 * Handles a throttled click on a post card by reporting the post, together with the compId
 * resolved from its node wrapper, to PostActionListener.onSectionPostClicked.
 */
package app.home2

import android.view.View
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import app.feed.ThrottledClickListener
import listeners.PostActionListener

// ── Click listener ──────────────────────────────────────────────────

class PostClickListener(
    val listener: PostActionListener,
    val post: Post,
    val wrapper: NodeWrapper,
    val position: Int,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        listener.onSectionPostClicked(wrapper.resolveCompId(), post)
    }
}
