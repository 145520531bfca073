package actions

import android.view.View
import app.author.ui.TermFeedItem
import app.category.PostAdapter
import app.feed.ThrottledClickListener

/**
 * An icon on a category row: sends the row's post and counts with action code [code] (3 is save)
 * through the adapter's onPostCountChanged.
 */
class ItemActionListener(
    private val code: Int,
    private val adapter: PostAdapter,
    private val item: TermFeedItem
) : ThrottledClickListener() {
    override fun onThrottledClick(view: View) {
        adapter.postClickListener.onPostCountChanged(item.post.convertToSimplePost(), item.postCount, code)
    }
}
