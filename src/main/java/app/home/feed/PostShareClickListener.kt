/*
 * On a throttled click, casts the adapter's extra to PostEventListener and reports the simplified
 * post and its counts to onPostCountChanged with third argument 0, where PostBookmarkClickListener
 * passes 2.
 */
package app.home.feed

import android.view.View
import app.feed.PostEventListener
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.convertToSimplePost

class PostShareClickListener(val adapter: HomeSectionAdapter, val post: GetTopPostsListResponse.RawPost, val postItem: PostItem) : ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
       (adapter.extra as PostEventListener).onPostCountChanged(
           post.convertToSimplePost(),
           postItem.postCount, 0)
    }
}
