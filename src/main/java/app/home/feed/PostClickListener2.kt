package app.home.feed

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.convertToSimplePost

class PostClickListener2(
    private val host: TabletNewsAdapter,
    private val post: GetTopPostsListResponse.RawPost,
    private val postItem: PostItem,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        // The counts come from the list item rather than the raw post, and the simple post is
        // converted on each click; count type 3 is the save (bookmark) action.
        host.postClickListener.onPostCountChanged(
            post.convertToSimplePost(),
            postItem.postCount,
            3,
        )
    }
}
