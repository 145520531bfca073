package app.seek

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bookmarks.BookmarkFragment
import app.bookmarks.BookmarkUiState
import com.lorlevex.news.server.Result

/**
 * Shows the bookmark list's states (kind 2): the spinner while the first page loads, the saved
 * posts and their title once loaded, the empty view when there are none; a failure goes to the
 * view model's resultHolder, whose observer shows the message.
 */
class ViewStateCallback(
    private val kind: Int,
    private val fragment: BookmarkFragment,
    private val savedTitle: TextView,
    private val refreshLayout: SwipeRefreshLayout,
    private val progressBar: ProgressBar,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val state = value as BookmarkUiState
        val items = state.bookMarkItems
        refreshLayout.isRefreshing = false
        fragment.bookmarks = items
        fragment.bookmarkAdapter.submitList(items.toList())
        val result = state.bookMarkListResult
        progressBar.visibility = if (result is Result.Loading && items.isEmpty()) View.VISIBLE else View.GONE
        savedTitle.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        fragment.emptyGroup.visibility = if (result is Result.Success<*> && items.isEmpty()) View.VISIBLE else View.GONE
        if (result is Result.Error) fragment.bookmarkViewModel.resultHolder.value = result.exception?.message ?: ""
        return Unit
    }
}
