/*
 * Collects the list view model's posts flow into a ShortsPostsCollector while the fragment's view
 * is at least started.
 */
package app.dortadex

import android.widget.ProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.home.PostListViewModel
import app.home.PostsViewModel

class ShortsLoadingCollector(
    private val fragment: TvShortsFragment,
    private val viewModel: PostListViewModel,
    private val userModel: PostsViewModel,
    private val progressBar: ProgressBar
) {
    private suspend fun collectPosts() {
        viewModel.posts.collect(ShortsPostsCollector(userModel, fragment, progressBar, viewModel))
    }

    suspend fun observeLoading() {
        // Collection is cancelled when the view drops below STARTED and starts again on return.
        // This call suspends until the view lifecycle is destroyed.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectPosts()
        }
    }
}
