package app.home2

import android.view.View
import com.lorlevex.news.server.json.golang.Post

/**
 * kind picks the target: 0 submits the post list, 1 sets refreshing, and any other value toggles
 * pbLoadMore. The value must match that type, or the cast throws.
 */
class UiStateObserver(
    private val fragment: LatestNewsFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            @Suppress("UNCHECKED_CAST")
            0 -> fragment.adapter?.submitList(value as List<Post>)
            1 -> fragment.swipeRefresh.isRefreshing = value as Boolean
            else -> fragment.loadMoreProgress.visibility = if (value as Boolean) View.VISIBLE else View.GONE
        }
    }
}
