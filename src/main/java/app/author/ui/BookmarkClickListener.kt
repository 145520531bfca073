package app.author.ui

import android.view.View
import com.lorlevex.news.server.json.author.TermPost

/**
 * The bookmark button of a term page row (kind 0 a podcast row, 1 a news row): both hand the post
 * and whether it is bookmarked now to the adapter's onPostUpdated, as the podcast list's button
 * does (PodcastPostAdapter); the screen then saves it or refreshes its count.
 */
class BookmarkClickListener(
    val adapter: TermFeedAdapter,
    val post: TermPost,
    val item: TermFeedItem,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.postClickListener.onPostUpdated(post.convertToSimplePost(), item.postCount.isBookmarked)
    }
}
