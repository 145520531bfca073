/*
 * Acts as one of four TopNewsFragment callbacks, picked by the kind code, and each one casts its
 * untyped argument to the type it expects. Kind 0 stores swipeable post ids and submits a
 * successful post list to the top adapter. Kind 1 shows a new-article count, schedules a follow-up
 * task and reloads the feed. Kind 2 maps a Result to the refresh indicator, progress bar and error
 * toasts. Any other kind shows a toast for a non-empty error message. An argument of the wrong
 * type fails at the cast.
 */
package app.home

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.account.ClickHandler
import app.home.feed.TopPostsUiState
import com.lorlevex.news.R
import com.lorlevex.news.server.Result
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.launch

/**
 * Handle for top section observers and viewModel
 */
class NewsFeedObserver(val fragment: TopNewsFragment,
    private val kind: Int
) : Function1<Any?, kotlin.Unit> {
    override fun invoke(p: Any?): kotlin.Unit { when(kind) {
        0 -> {
        run {
            val state = p as TopPostsUiState

            fragment.sectionPosts = state.swipeablePostIds
            val result = state.result
            // Only Success reaches the adapter, so loading and error states leave the shown list
            // unchanged.
            if (result is Result.Success) {
                fragment.newsTopAdapter.submitList(
                    result.data,
                    NewsTaskRunnable(fragment, 0)
                );
            }
            return kotlin.Unit
        }
    }
        1 -> {
        run {

            val numArticles = p as Int
            if (numArticles > 0) {
                fragment.newArticlesCountText.visibility = View.VISIBLE
                // The follow-up NewsTaskRunnable of kind 2 is posted to the main looper and runs
                // 5000 ms later.
                Handler(Looper.getMainLooper()).postDelayed(
                    NewsTaskRunnable(fragment, 2),
                    5000L
                )
                val resources = fragment.resources
                // The count both selects the plural form and fills the format argument, so 3 gives
                // the plural form with 3 in it.
                fragment.newArticlesCountText.text = resources.getQuantityString(
                    R.plurals.new_articles_text, numArticles, numArticles
                )

                val viewModel = fragment.viewModel
                val sectionType = viewModel.sectionType
                // An empty sectionType skips the reload; otherwise resultState becomes Loading
                // before the fetch is launched in the view model's scope.
                if (sectionType.length > 0) {
                    viewModel.resultState.value = Result.Loading
                    viewModel.viewModelScope.launch { viewModel.fetchFeed(sectionType) }
                }
            } else {
                fragment.newArticlesCountText.visibility = View.GONE
            }

            // The click listener is attached on every call, even when the text is hidden, and it
            // replaces any earlier one.
            fragment.newArticlesCountText.setOnClickListener(
                ClickHandler(fragment, 25)
            )
            return kotlin.Unit
        }
    }
        2 -> {
        run {
            val result = p as Result<*>

            if (result is Result.Success<*>) {
                fragment.refreshLayout.isRefreshing = false
                fragment.progressBar.visibility = View.GONE
            } else if (result is Result.Error) {
                fragment.refreshLayout.isRefreshing = false
                fragment.progressBar.visibility = View.GONE
                // Only an exact match with the no-internet string shows the network error; any
                // other message, including null, shows the cannot-connect text.
                val context = fragment.context
                val exception = result.exception
                val message = exception?.message
                val noInternetError = fragment.getString(R.string.no_internet_error)
                Toast.makeText(
                    context,
                    fragment.getString(
                        if (message == noInternetError) R.string.network_error
                        else R.string.cannot_connect_server
                    ),
                    Toast.LENGTH_LONG
                ).show()
            } else if (result is Result.Loading) {
                val progressBar = fragment.progressBar
                val isRefreshing = fragment.refreshLayout.isRefreshing
                // The progress bar appears only while the refresh indicator is off, so the two loading
                // indicators are never shown at once.
                progressBar.visibility = if (!isRefreshing) View.VISIBLE else View.GONE
            } else {
                // Any Result subtype other than Success, Error and Loading ends here with an
                // exception.
                throw NoWhenBranchMatchedException()
            }
            return kotlin.Unit
        }
    }
        else -> {
        run {
            // A null or empty message shows nothing. The no-internet message maps to the network
            // error text, and any other message maps to the try-again text.
            val errorMessage = p as String?

            if (errorMessage != null && errorMessage.length > 0) {
                Toast.makeText(
                    fragment.context,
                    fragment.getString(
                        if (errorMessage == fragment.getString(R.string.no_internet_error)) R.string.network_error
                        else R.string.connection_error_and_try_again

                    ),
                    Toast.LENGTH_LONG
                ).show()
            }
            return kotlin.Unit
        }
    }
    }
    }
}
