/*
 * On a click delivered through onThrottledClick, opens the article by passing the post's id and
 * link and the section's type to the feed adapter's actionClickListener.
 */
package app.home

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.HomeNewsSection

/**
 * 点击post进入文章详情
 */
class PostClickListener(
    private val feedAdapter: HomeNewsAdapter,
    private val post: GetTopPostsListResponse.RawPost,
    private val section: HomeNewsSection
) :
    ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        feedAdapter.actionClickListener.openArticle(post.id, post.link, section.type)
    }
}
