/*
 * Throttled click handler that opens a top post's article through the adapter's action listener,
 * passing the post's id and link with the given source.
 */
package app.home

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse.RawPost

class TopPostClickListener(
    private val adapter: HomeNewsAdapter,
    private val post: RawPost,
    private val source: String
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        adapter.actionClickListener.openArticle(post.id, post.link, source)
    }
}
