/*
 * Runs one of ten coroutine jobs for an article screen, picked by the integer variant given at
 * construction. Variant 0 does a single fetch, and every other variant collects a view-model flow
 * that never returns on its own. A missing view model or flow ends the job quietly without
 * collecting. Each collected flow gets a DetailEventHandler with its own mode number, except
 * adsUiState, which goes to RegionResultCollector.
 */
package app.article

import jm.ArticleDetailFragment

import android.util.Log
import com.lorlevex.news.server.Result
import app.repository.FetchPostDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Coroutine bodies started by ArticleDetailFragment; variant 0 refreshes the article,
// the others collect one of the presenter's flows until the coroutine is cancelled.
class ArticleAutoRefresh(
    private val articleFragment: ArticleDetailFragment,
    private val variant: Int
) {
    suspend fun run() {
        when (variant) {
            0 -> {
                // FetchPostDetails is built from the fragment's repository and article id and then
                // invoked with the IO scope, so the fetch runs off the main thread and the result
                // comes back on the caller's dispatcher.
                val result = withContext(Dispatchers.IO) { FetchPostDetails(articleFragment.postRepository, articleFragment.articleId)(this) }
                if (result is Result.Success<*>) {
                    // The timestamp is stored only on success, so a failed refresh keeps the old
                    // fetch time.
                    articleFragment.lastFetchTime = System.currentTimeMillis()
                    Log.d("ArticleDetailFragment", "Article auto-refreshed on resume after 1+ hour")
                } else {
                    Log.e("ArticleDetailFragment", "Article auto-refresh failed on resume: $result")
                }
            }

            1 -> {
                // The handler mode number is not the variant number: variant 1 uses mode 1, but
                // variant 2 uses mode 0, and later variants use their variant minus one.
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.filteredUserDistinctState ?: return)
                    .collect(DetailEventHandler(articleFragment, 1))
            }

            2 -> {
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.retryFlow ?: return)
                    .collect(DetailEventHandler(articleFragment, 0))
            }

            3 -> {
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.recommendedState ?: return)
                    .collect(DetailEventHandler(articleFragment, 2))
            }

            4 -> {
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.userTransformedState ?: return)
                    .collect(DetailEventHandler(articleFragment, 3))
            }

            5 -> {
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.currentTagsIdentity ?: return)
                    .collect(DetailEventHandler(articleFragment, 4))
            }

            6 -> {
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.userDerivedState ?: return)
                    .collect(DetailEventHandler(articleFragment, 5))
            }

            7 -> {
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.userMappedState ?: return)
                    .collect(DetailEventHandler(articleFragment, 6))
            }

            8 -> {
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.refreshState ?: return)
                    .collect(DetailEventHandler(articleFragment, 7))
            }

            9 -> {
                // adsUiState is the only flow not handled by DetailEventHandler.
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.adsUiState ?: return)
                    .collect(RegionResultCollector(articleFragment))
            }

            else -> {
                // Any variant not matched above, including negative values and values over 9,
                // collects termsState with mode 8.
                val viewModel = articleFragment.articleViewModel ?: return
                (viewModel.termsState ?: return)
                    .collect(DetailEventHandler(articleFragment, 8))
            }
        }
    }
}
