/*
 * Runs one of three actions on a TopNewsFragment, chosen by actionType. 1 shows the refresh
 * spinner, reloads the feed for the current section and calls onPopCompleted. 0 scrolls the list
 * to the adapter's commonPrefixLength. Any other value hides the new-articles count text.
 */
package app.home

import android.view.View
import androidx.lifecycle.viewModelScope
import com.lorlevex.news.server.Result
import kotlinx.coroutines.launch

class NewsTaskRunnable(private val owner: TopNewsFragment, private val actionType: Int) : Runnable {

    override fun run() {
        when (actionType) {
            1 -> {
                owner.refreshLayout.isRefreshing = true
                val viewModel = owner.viewModel
                val type = viewModel.sectionType
                // An empty sectionType skips the loading state and the fetch, but the spinner
                // stays set and onPopCompleted still runs.
                if (type.isNotEmpty()) {
                    viewModel.resultState.value = Result.Loading
                    viewModel.viewModelScope.launch {
                        viewModel.fetchFeed(type)
                    }
                }

                owner.onPopCompleted()
            }
            0 -> {
                // Scrolling is skipped when the length is -1 or lower, and any exception is
                // swallowed.
                try {
                    if (owner.newsTopAdapter.commonPrefixLength > -1) {
                        owner.recyclerView.scrollToPosition(owner.newsTopAdapter.commonPrefixLength)
                    }
                } catch (e: Exception) {
                    // Do nothing
                }
            }
            else -> {
                owner.newArticlesCountText.visibility = View.GONE
            }
        }
    }
}
