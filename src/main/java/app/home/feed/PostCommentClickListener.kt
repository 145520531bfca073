/*
 * On a throttled click, passes the simplified post and the item's current counts to the adapter's
 * postClickListener through onPostCountChanged, with third argument 2.
 */
package app.home.feed

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.convertToSimplePost

class PostCommentClickListener(val adapter: TabletNewsAdapter, val post: GetTopPostsListResponse.RawPost, val postItem: PostItem) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        adapter.postClickListener.onPostCountChanged(post.convertToSimplePost(), postItem.postCount, 2)
    }
}
