package app.home

import activity.result.a_2
import activity.result.b_2
import q8.i_2

/**
 * Reloads the feed of a [CategoryFragment] after an activity result and on pull to refresh
 */
class HomeFeedRefreshListener(
    private val fragment: CategoryFragment
) : b_2<a_2>, i_2 {

    /**
     * An activity result reloads from the fragment's lastPostId, while a pull to refresh calls
     * refresh() instead.
     */
    override fun b(result: a_2) {
        fragment.viewModel.loadPosts(fragment.lastPostId)
    }

    override fun onRefresh() {
        fragment.viewModel.refresh()
    }
}
