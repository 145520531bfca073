package app.home2

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class PullRefreshHandler(
    val presenter: HomeFeedFragment
) : SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Loads the next page after the last post id the fragment holds.
        presenter.viewModel.postRepository.loadMore(presenter.lastPostId)
    }


    override fun onRefresh() {
        // Pull to refresh reloads through the view model.
        presenter.viewModel.refresh()
    }
}
