package app.author.ui

import android.view.View
import com.lorlevex.news.server.json.author.TermPost

/**
 * The bookmark button of a term page row (kind 0 a podcast row, 1 a news row): both send code 3
 * (save) for the post through the adapter's onPostCountChanged.
 */
class BookmarkClickListener(
    val adapter: TermFeedAdapter,
    val post: TermPost,
    val item: TermFeedItem,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.postClickListener.onPostCountChanged(post.convertToSimplePost(), item.postCount, 3)
    }
}
