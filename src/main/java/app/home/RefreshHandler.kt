/*
 * Connects an activity result and a swipe-to-refresh gesture to the host fragment's view model. A
 * returned result refreshes the shared post, and a swipe reloads the current feed section.
 */
package app.home

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.viewModelScope
import com.lorlevex.news.server.Result
import kotlinx.coroutines.launch
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshHandler(private val host: TopNewsFragment) : ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {
    override fun onActivityResult(result: ActivityResult) {
        // The result's contents are ignored; only host.sharedPostId is passed to refreshPost.
        with(host.viewModel.appConfig) { refreshPost(host.sharedPostId) }
    }

    override fun onRefresh() {
        with(host.viewModel) {
            // An empty sectionType makes refresh a no-op with no Loading state.
            if (sectionType.length > 0) {
                val id = sectionType
                resultState.value = Result.Loading
                viewModelScope.launch { fetchFeed(id) }
            }
        }
    }
}
