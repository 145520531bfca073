/*
 * Acts as a single observer function whose meaning depends on a type code fixed at construction:
 * ad targets, error messages, or the whole screen state. For screen state, it sets the progress
 * bar, refresh spinner, adapter list, category title and description tab from the fetch result.
 * Error text is turned into one of two user messages by comparing it with the no-internet string.
 */
package app.podcast

import android.view.View
import android.widget.Toast
import ads.AdCustomTargets
import com.lorlevex.news.R
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.GetTermPostsListResponse

class UiStateHandler(private val fragment: PodcastCategoryFragment, private val type: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            TYPE_ADS_SETTINGS -> {
                val targets = value as AdCustomTargets
                fragment.javaClass
            }
            TYPE_MESSAGE -> {
                // Null or empty messages are ignored; any text other than the no-internet string
                // becomes the generic connection error.
                val error = value as String?
                if (error != null && error.isNotEmpty()) {
                    val message = if (error == fragment.getString(R.string.no_internet_error))
                        fragment.getString(R.string.network_error) else fragment.getString(R.string.connection_error_and_try_again)
                    Toast.makeText(fragment.context, message, Toast.LENGTH_LONG).show()
                }
            }
            TYPE_UI_STATE -> {
                val state = value as UiState
                val result = state.getTermPostsListResult

                val items = state.items
                if (result is Result.Loading) {
                    if (items.isEmpty()) {
                        // While loading with no items yet, the progress bar shows only if the
                        // swipe spinner is not already running, so just one indicator appears.
                        if (!fragment.refreshLayout.isRefreshing) fragment.progressBar.visibility = View.VISIBLE
                    }
                } else if (result is Result.Success) {
                    // Pages keep loading until at least 36 items are held or no more pages exist,
                    // and only then is the list submitted. For example, 20 items with hasMoreItems
                    // true call loadNextPage and leave the indicators and the old list as they
                    // are, while 40 items are submitted.
                    if (items.size < 36 && state.hasMoreItems) fragment.categoryViewModel.loadNextPage() else {
                        fragment.progressBar.visibility = View.GONE
                        fragment.refreshLayout.isRefreshing = false
                        fragment.epochCastAdapter.submitList(PodcastCategoryFragment.buildItems(state))
                    }
                    // The title and description tab update on every success, including successes
                    // that only start the next page.
                    val response = result.data as GetTermPostsListResponse
                    fragment.categoryName.text = fragment.categoryTitle
                    val description = response.description
                    if (description != null && description.isNotEmpty()) {
                        fragment.tabTitle2.visibility = View.VISIBLE
                        fragment.aboutTitle.text = response.description
                    } else {
                        fragment.tabTitle2.visibility = View.GONE
                    }
                } else if (result is Result.Error) {
                    fragment.progressBar.visibility = View.GONE
                    fragment.refreshLayout.isRefreshing = false
                    fragment.epochCastAdapter.submitList(PodcastCategoryFragment.buildItems(state))
                    // Any earlier error toast is cancelled so repeated failures do not stack
                    // toasts; the new toast is stored for the next error.
                    if (fragment.toast != null) {
                        fragment.toast!!.cancel()
                    }
                    val error = result.exception?.message
                    val message = if (error == fragment.getString(R.string.no_internet_error))
                        fragment.getString(R.string.network_error) else fragment.getString(R.string.connection_error_and_try_again)
                    fragment.toast = Toast.makeText(fragment.context, message, Toast.LENGTH_LONG).also { it.show() }
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                // Any unknown type code behaves like TYPE_MESSAGE.
                val error = value as String?
                if (error != null && error.isNotEmpty()) {
                    val message = if (error == fragment.getString(R.string.no_internet_error))
                        fragment.getString(R.string.network_error) else fragment.getString(R.string.connection_error_and_try_again)
                    Toast.makeText(fragment.context, message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    companion object {
        const val TYPE_ADS_SETTINGS = 0
        const val TYPE_MESSAGE = 1
        const val TYPE_UI_STATE = 2
    }

}
