/*
 * On a throttled click, casts the adapter's extra to PostEventListener and passes the simplified
 * post with the item's counts to onPostCountChanged with third argument 2; the cast throws if
 * extra is anything else.
 */
package app.home.feed

import android.view.View
import app.feed.PostEventListener
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.convertToSimplePost

class PostBookmarkClickListener(val adapter: HomeSectionAdapter, val post: GetTopPostsListResponse.RawPost, val postItem: PostItem) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
       (adapter.extra as PostEventListener).onPostCountChanged(post.convertToSimplePost(), postItem.postCount, 2)

    }
}
