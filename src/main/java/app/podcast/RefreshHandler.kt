/*
 * Passes two callbacks to the fragment's category view model: an activity result reloads the post
 * with the fragment's sharePostId, and swipe-to-refresh reloads the list.
 */
package app.podcast

import activity.result.ActivityResultData
import activity.result.LoadListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

class RefreshHandler(private val fragment: PodcastCategoryFragment) : LoadListener<ActivityResultData>, OnRefreshListener {
    override fun onResult(result: ActivityResultData) {
        fragment.categoryViewModel.loadSharedPost(fragment.sharePostId)
    }

    override fun onRefresh() {
        fragment.categoryViewModel.refresh()
    }

}
