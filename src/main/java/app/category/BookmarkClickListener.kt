package app.category

import android.view.View
import app.author.ui.TermFeedItem
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.author.TermPost

/**
 * A category row's bookmark icon: sends code 3 (save) for the row's post through the adapter's
 * onPostCountChanged. kind only tells the row layouts apart; each saves the same way.
 */
internal class BookmarkClickListener(
    private val adapter: PostAdapter,
    private val post: TermPost,
    private val item: TermFeedItem,
    private val kind: Int
) : ThrottledClickListener() {
    override fun onThrottledClick(view: View) {
        adapter.postClickListener.onPostCountChanged(post.convertToSimplePost(), item.postCount, 3)
    }
}
