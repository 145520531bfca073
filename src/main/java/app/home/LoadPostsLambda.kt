/*
 * Runs one of two post-list loads against the view model, chosen by mode: 0 fetches the page at
 * the stored pending link and appends it, and any other value resets paging and replaces the list
 * with the first page. Both branches fetch on the IO dispatcher and then store the returned
 * prevLink and hasNext, so the next mode-0 call continues from where this one stopped.
 */
package app.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadPostsLambda(
    val mode: Int,
    val viewModel: PostListViewModel,
) {
    suspend fun run() {
        when (mode) {
            0 -> {
                val posts = viewModel.postsState
                val it = viewModel.pendingLink
                val result = withContext(Dispatchers.IO) { viewModel.fetchPosts(it) }
                if (result != null && result.items.isNotEmpty()) {
                    // Deduplicate: filter out Posts whose userId is already in the list.
                    val existingUserIds = posts.value.map { it.userId }.toHashSet()
                    // Example: if the list holds userIds 1 and 2 and the page brings 2 and 3, only
                    // the post with userId 3 is appended.
                    val uniqueNew = result.items.filter { it.userId !in existingUserIds }
                    if (uniqueNew.isNotEmpty()) {
                        posts.value += uniqueNew
                    }
                    viewModel.pendingLink = result.prevLink
                    viewModel.ready = result.hasNext
                } else {
                    // A failed or empty page stops further paging; pendingLink is left as it was.
                    viewModel.ready = false
                }
                viewModel.loading = false
            }
            else -> {
                val loading = viewModel.loadingState
                loading.value = true
                viewModel.pendingLink = null
                viewModel.ready = true
                val result = withContext(Dispatchers.IO) { viewModel.fetchPosts(null) }
                // If the fetch fails, pendingLink stays null, ready stays true, and the current
                // list is kept; an empty first page also keeps the old list.
                if (result != null) {
                    val items = result.items
                    if (items.isNotEmpty()) {
                        viewModel.postsState.value = items
                    }
                    viewModel.pendingLink = result.prevLink
                    viewModel.ready = result.hasNext
                }
                loading.value = false
            }
        }
    }
}
