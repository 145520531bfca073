/*
 * Pairs a term post with its bookmark and read counts; both have defaults, so an empty item can be
 * built.
 */
package app.author.ui

import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.author.TermPost

data class TermFeedItem(
    val post: TermPost = TermPost(),
    @JvmField val postCount: PostCountBookmarks = PostCountBookmarks(0L)
) {
    override fun toString() = "Item(post=$post, postCount=$postCount)"
}
