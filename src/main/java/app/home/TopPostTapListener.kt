/*
 * On a throttled tap, opens the post's article by id and link with the given source through the
 * adapter's action listener.
 */
package app.home

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse.RawPost

class TopPostTapListener(
    private val adapter: HomeNewsAdapter,
    private val post: RawPost,
    private val source: String
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        adapter.actionClickListener.openArticle(post.id, post.link, source)
    }
}
