/*
 * Maps upstream values to bookmark results or UI states. With mode 0, each value is a key, offset
 * and limit, and a Result for that page is emitted. Otherwise, each value is a Result, and it is
 * wrapped into a BookmarkUiState along with the view model's bookmarkItems, deduplicated by
 * postId. The view model feeds the mode-0 output into a mode-1 instance once that output's items
 * are added to bookmarkItems.
 */
package app.bookmarks

import android.text.TextUtils
import app.repository.BookmarkPostListFetch
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.BookMarkItem
import com.lorlevex.news.server.json.GetBookMarkPostListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import magazine.SortComparator

internal class BookmarkListFlow constructor(
    private val downstream: FlowCollector<Any?>,
    private val viewModel: BookmarkViewModel,
    private val mode: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (this.mode == 0) {
            val (key, offset, limit) = value as Triple<String, Int, Int>
            val response = if (TextUtils.isEmpty(key)) {
                Result.Success(GetBookMarkPostListResponse())
            } else if (offset < 0) {
                Result.Loading
            } else {
                val repository = this.viewModel.repository
                val call =
                    repository.webService.getBookMarkPostList("www.news.example", key, offset, limit)
                withContext(Dispatchers.IO) { BookmarkPostListFetch(call, repository).fetch() }
            }
            this.downstream.emit(response)
        } else {
            val result = value as Result<*>
            // This list is read when the Result arrives, so a Success's items are already in it.
            val uncompletedItems = this.viewModel.bookmarkItems
            val currentItems = uncompletedItems
                .distinctBy { it.postId } as ArrayList<BookMarkItem>
            val itemsCopy = uncompletedItems
                .distinctBy { it.postId }
                .sortedWith(SortComparator(21))
                .map { it.postId } as ArrayList<Long>
            val newState = BookmarkUiState(result, currentItems, itemsCopy)
            downstream.emit(newState)
        }
    }
}
