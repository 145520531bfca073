/*
 * Pushes each non-empty ArticleUiState into the fragment's pager adapter and, on the first such
 * state, moves the pager to its start index.
 */
package app.videodetail

import app.article.ArticleUiState
import kotlinx.coroutines.flow.FlowCollector

class PagerStateCollector(
    private val fragment: ArticleDetailFragment,
    private val initialPageSet: kotlin.jvm.internal.Ref.BooleanRef,
    private val progressBar: android.widget.ProgressBar,
) : FlowCollector<ArticleUiState> {
    override suspend fun emit(state: ArticleUiState) {
        // Empty states are ignored, so the progress bar stays visible until ids arrive.
        if (state.postIds.isNotEmpty()) {
            fragment.pagerAdapter.uiState = state
            fragment.pagerAdapter.notifyDataSetChanged()
            val targetPostId = state.startIndex
            if (!initialPageSet.element) {
                initialPageSet.element = true
                val viewPager = fragment.viewPager
                if (viewPager.currentItem != targetPostId) {
                    // No animation: with startIndex 2 and the pager at 0, it jumps straight to
                    // page 2.
                    viewPager.setCurrentItem(targetPostId, false)
                }
            }
            progressBar.visibility = android.view.View.GONE
        }
    }
}
