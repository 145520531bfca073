package x9

import app.home.CategoryFragment

/**
 * Work that a view posts for its fragment. kind 2: the category page shows the refresh indicator,
 * reloads its posts from the first page and scrolls back to the top.
 */
class PostedRunnable(private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val fragment = owner as CategoryFragment
                fragment.swipeRefresh?.isRefreshing = true
                fragment.viewModel.resetState()
                fragment.onPopCompleted()
            }
        }
    }
}
