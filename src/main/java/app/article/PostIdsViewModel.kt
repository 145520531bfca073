package app.article

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import app.repository.NewsRepository

class PostIdsViewModel (
    repo: NewsRepository
) : ViewModel() {

    /**
     * Kept typed as the NewsRepository interface.
     */
    private val repo: NewsRepository = repo

    private val _postIds = MutableStateFlow(ArticleUiState())
    /**
     * A MutableStateFlow handed out directly lets holders write state without the dedup in
     * updatePostIds.
     */
    val postIds: MutableStateFlow<ArticleUiState> = _postIds

    // Replace the post ids without duplicates, keeping the rest of the state
    fun updatePostIds(postIds: List<Long>) {
        // distinct keeps first occurrences in order: [3, 1, 3, 2] becomes [3, 1, 2].
        _postIds.update {
            it.copy(
                postIds = postIds.distinct(),
            )
        }
    }

    /** With no swipe list from the launcher, the pager holds the opening post alone. */
    fun loadFeed(postId: Long) {
        updatePostIds(listOf(postId))
    }
}
