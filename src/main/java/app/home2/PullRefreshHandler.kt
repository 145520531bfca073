package app.home2

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class PullRefreshHandler(
    val presenter: HomeFeedFragment
) : SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Back from the share sheet: the shared post is fetched again, as TopNewsFragment's
        // RefreshHandler does.
        presenter.viewModel.postRepository.refreshPost(presenter.lastPostId)
    }


    override fun onRefresh() {
        // Pull to refresh reloads through the view model.
        presenter.viewModel.refresh()
    }
}
