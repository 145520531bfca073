/*
 * Forwards a throttled click on a top-news post to the adapter's action listener, which opens the
 * article with the post's id, link and section type.
 */
package app.home

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.HomeNewsSection

class HomeNewsClickListener(
    val fragment: HomeNewsAdapter,
    val post: GetTopPostsListResponse.RawPost,
    val section: HomeNewsSection
) : ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
        fragment.actionClickListener.openArticle(post.id, post.link, section.type)
    }
}
