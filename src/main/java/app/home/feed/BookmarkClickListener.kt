package app.home.feed

import android.view.View
import app.feed.PostEventListener
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.convertToSimplePost

/**
 * The featured row's bookmark button: sends code 3 (save) through onPostCountChanged. extra must
 * implement PostEventListener, or the cast throws.
 */
class BookmarkClickListener(val adapter: HomeSectionAdapter, val post: GetTopPostsListResponse.RawPost, val postItem: PostItem) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        (adapter.extra as PostEventListener).onPostCountChanged(post.convertToSimplePost(), postItem.postCount, 3)
    }
}
