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
        // Position is always 0, whatever the item's place in the list; the whole count object is
        // passed on.
        host.postClickListener.onPostCountClick(
            simplePost = post.convertToSimplePost(),
            postCount = postItem.postCount,
            position = 0,
        )
    }
}
