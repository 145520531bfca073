/*
 * Click handler for one top-list post: forwards its id, link and source label to the adapter's
 * action listener, with throttling inherited from ThrottledClickListener.
 */
package app.home

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse

class PostClickListener2(
    val adapter: HomeNewsAdapter,
    val post: GetTopPostsListResponse.RawPost,
    val source: String,
) : ThrottledClickListener() {
    override fun onThrottledClick(view: View) {
        adapter.actionClickListener.openArticle(post.id, post.link, source)
    }
}
