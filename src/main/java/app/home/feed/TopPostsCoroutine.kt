/*
 * Routes by type: type 0 takes a top-posts result and publishes its post ids, and any other type
 * starts a feed fetch for a named section. For type 0 the input must be a Result, and otherwise a
 * String, or the cast throws.
 */
package app.home.feed

import androidx.lifecycle.viewModelScope
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TopPostsCoroutine(
    private val type: Int,
    private val viewModel: TopNewsViewModel,
) {

    suspend fun run(input: Any?) {
        if (type == 0) {
            loadSections(input as Result<GetTopPostsListResponse>)
        } else {
            loadSection(input as String)
        }
    }

    private suspend fun loadSections(result: Result<GetTopPostsListResponse>) {
        val flow = viewModel._sections
        // The list is cleared even when the result is not a success, so a failed load leaves it
        // empty.
        flow.update { emptyList() }
        if (result is Result.Success) {
            val allPosts = result.data.sections
                .map { section -> section.items.orEmpty() }
                .flatten()

            // This is launched on IO in viewModelScope and not awaited, so the ids below can be
            // published before the counts are stored.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                TopPostsMergeCoroutine(
                    posts = allPosts,
                    viewModel = viewModel,
                ).run(this)
            }

            result.data.sections.forEach { section ->
                section.items?.let { items ->
                    flow.value = flow.value + items.map { it.id }
                }
            }
        }
    }

    private suspend fun loadSection(input: String) {
        val sectionType = input
        viewModel.sectionType = sectionType
        viewModel.resultState.value = Result.Loading

        viewModel.viewModelScope.launch {
            viewModel.fetchFeed(sectionType)
        }
    }
}
