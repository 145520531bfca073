package app.home2

import app.loading.LoadEvent
import activity.result.LoadListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

class PullRefreshHandler(
    val presenter: HomeFeedFragment
) : OnRefreshListener, LoadListener<LoadEvent> {
    override fun onItemClick(it: LoadEvent) {
        // Loads the next page after the last post id the fragment holds.
        presenter.viewModel.postRepository.loadMore(presenter.lastPostId)
    }


    override fun onRefresh() {
        // Pull to refresh reloads through the view model.
        presenter.viewModel.refresh()
    }
}
