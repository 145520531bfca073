/*
 * On a throttled click, casts the adapter's extra to PostEventListener and calls onPostUpdated
 * with the simplified post and the item's isBookmarked flag; the cast throws otherwise.
 */
package app.home.feed

import android.view.View
import app.feed.PostEventListener
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.convertToSimplePost

class PostLikeToggleListener(val adapter: HomeSectionAdapter, val post: GetTopPostsListResponse.RawPost, val postItem: PostItem) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
       (adapter.extra as PostEventListener).onPostUpdated(post.convertToSimplePost(), postItem.postCount.isBookmarked)

    }
}
