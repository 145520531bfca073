package app.holder

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bookmarks.BookmarkFragment

/**
 * Pull-to-refresh of the bookmark list (kind 10): the list is loaded again from its first page;
 * the list's next state stops [refreshLayout]'s spinner.
 */
class RefreshHandler(
    private val kind: Int,
    private val fragment: BookmarkFragment,
    private val refreshLayout: SwipeRefreshLayout,
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.bookmarkViewModel.reset()
    }
}
