/*
 * Collects the fragment view model's uiState into an ArticleUpdateCollector, in one of two ways
 * chosen by mode. Mode 0 collects straight in the calling coroutine with a single collector. Any
 * other mode collects inside repeatOnLifecycle on the fragment's view lifecycle. run must be
 * called from a coroutine and suspends for as long as collection lasts.
 */
package app.article

import jm.ArticleDetailFragment

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorlevex.news.features.home.HomeActivity
import java.util.concurrent.atomic.AtomicInteger

class ArticleObserverCoroutine(
    val fragment: ArticleDetailFragment,
    val articleCount: AtomicInteger,
    val activity: HomeActivity,
    val rootView: View,
    val mode: Int
) {

    private suspend fun containObserver() {
        // Returns without collecting when there is no view model; nothing retries later.
        val viewModel = fragment.articleViewModel ?: return
        val flow = viewModel.uiState
        flow.collect(ArticleUpdateCollector(fragment, articleCount, activity, rootView))
    }

    private suspend fun ignoreView() {
        // The block runs each time the view reaches STARTED, with a new collector, and is
        // cancelled when the view drops below it; if the view model is null at that moment the
        // block ends at once and is tried again on the next start.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.articleViewModel?.uiState?.collect(
                ArticleUpdateCollector(
                    fragment,
                    articleCount,
                    activity,
                    rootView
                )
            )
        }
    }

    /**
     * Only 0 picks direct collection; every other value, negative ones included, picks the
     * lifecycle-bound path.
     */
    suspend fun run() = when (mode) {
        0 -> containObserver()
        else -> ignoreView()
    }
}
