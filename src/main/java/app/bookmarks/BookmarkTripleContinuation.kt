/*
 * Supplies request arguments for a bookmarks page: the previous state's URL (empty if null), the
 * page count and the view model's PAGE_SIZE.
 */
package app.bookmarks

import app.model.ArticleState

internal class BookmarkTripleContinuation(private val viewModel: BookmarkViewModel) :
    suspend (ArticleState, Int, Any?) -> Triple<String, Int, Int> {
    override suspend fun invoke(
        prev: ArticleState,
        pageCount: Int,
        data: Any?,
    ): Triple<String, Int, Int> {
        val url: String = prev.url ?: ""
        return Triple(url, pageCount, viewModel.PAGE_SIZE)
    }
}
