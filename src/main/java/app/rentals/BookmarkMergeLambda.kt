/*
 * Builds an EditLambda from the owner's raw items. Each item is paired with its bookmark counts
 * from the given map, and the post ids are collected in the same order as the items.
 */
package app.rentals

import app.model.ArticleState
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.Result

internal class BookmarkMergeLambda(private val owner: PostActionsViewModel) :
    suspend (Result<*>?, Map<Long, PostCountBookmarks?>, ArticleState) -> EditLambda {

    override suspend fun invoke(
        result: Result<*>?,
        bookmarksById: Map<Long, PostCountBookmarks?>,
        articleState: ArticleState,
    ): EditLambda {
        // A null result throws NullPointerException before any item is built.
        val checkedResult = result!!
        val rawItems = owner.rawItems
        val items = ArrayList<RentalItem>(rawItems.size)
        for (i in rawItems) {
            // A post missing from the map, or mapped to null, gets a new PostCountBookmarks for
            // its own id.
            val bookmarks = bookmarksById[i.postIdLong]
            items.add(
                RentalItem(
                    i,
                    bookmarks ?: PostCountBookmarks(i.postIdLong)
                )
            )
        }
        val postIds = ArrayList<Long>(rawItems.size)
        for (i in rawItems) {
            postIds.add(i.postIdLong)
        }
        return EditLambda(
            checkedResult,
            items,
            articleState,
            postIds
        )
    }
}
