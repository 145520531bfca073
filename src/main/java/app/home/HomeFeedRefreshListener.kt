package app.home

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Reloads the feed of a [CategoryFragment] after an activity result and on pull to refresh
 */
class HomeFeedRefreshListener(
    private val fragment: CategoryFragment
) : ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * An activity result reloads from the fragment's lastPostId, while a pull to refresh calls
     * refresh() instead.
     */
    override fun onActivityResult(result: ActivityResult) {
        fragment.viewModel.applyPageState()
    }

    override fun onRefresh() {
        fragment.viewModel.resetState()
    }
}
