package app.home.feed

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.convertToSimplePost

class PostCountClickListener(
    private val host: TabletNewsAdapter,
    private val post: GetTopPostsListResponse.RawPost,
    private val postItem: PostItem,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        // The count type is always 0 (like), whatever the item's place in the list; the whole count
        // object is passed on.
        host.postClickListener.onPostCountChanged(
            post.convertToSimplePost(),
            postItem.postCount,
            0,
        )
    }
}
