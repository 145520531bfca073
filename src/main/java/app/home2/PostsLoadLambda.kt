/*
 * Reloads the latest-news page from its first page as a suspend function: it marks the view model
 * loading, clears the error and cursor, fetches the url on the IO dispatcher, then replaces
 * postsFlow, keeps the next cursor and publishes whether the page is empty.
 */
package app.home2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The latest-news page's pull-to-refresh (kind 1, started by app.dispatch4.MultiCallback kind 14):
 * loads the posts link's first page again, in the steps of LatestNewsFragment's first load.
 */
class PostsLoadLambda(
    private val viewModel: BatchProcessor,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no url there is nothing to fetch, so only the loading flag is cleared.
        if (viewModel.url.isEmpty()) {
            viewModel.loadingState.value = false
            return
        }
        viewModel.loadingState.value = true
        viewModel.errorLiveData.value = null
        // Holding loading true with an empty cursor keeps BatchProcessor.loadMore from appending
        // while the first page is fetched again.
        viewModel.cursor = ""
        try {
            val response = withContext(Dispatchers.IO) { viewModel.service.getPostsByUrl(viewModel.url) }
            if (response != null && response.isSuccessful) {
                val body = response.body()
                val posts = body?.posts ?: emptyList()
                viewModel.postsFlow.value = posts
                viewModel.cursor = body?.cursor ?: ""
                // The posts replace the list instead of joining it.
                viewModel.notifyPosts(posts)
            } else {
                viewModel.errorLiveData.value = response?.errorBody()?.string() ?: "Unknown error"
            }
        } catch (e: Exception) {
            viewModel.errorLiveData.value = e.message
        } finally {
            viewModel.loadingState.value = false
        }
    }
}
