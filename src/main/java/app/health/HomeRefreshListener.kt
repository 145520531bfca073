package app.health

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.container.AppContainer

/**
 * The health screen's share result and pull-to-refresh: [kind] 0 is the share chooser's result,
 * which reports the share of the post shared last; 1 and 2 reload the page.
 */
class HomeRefreshListener(private val fragment: HealthFragment, private val kind: Int) :
    ActivityResultCallback<ActivityResult>,
    SwipeRefreshLayout.OnRefreshListener {

    override fun onActivityResult(result: ActivityResult) {
        AppContainer.appHelper.getInstance().contentRepository.sharePost(fragment.lastSharedPostId)
    }

    override fun onRefresh() {
        fragment.homeHealthViewModel.refresh()
    }
}
