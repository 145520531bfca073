package app.dortadex

import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.home.PostListViewModel
import app.home.PostsViewModel
import app.home.VerticalVideoFragment
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import kotlinx.coroutines.flow.FlowCollector

/**
 * The Shorts page's posts as they load: the first non-empty list hides the spinner and adds the
 * vertical video feed (under the tag that TvShortsFragment looks up), opening at the post that
 * [userModel] holds, if any.
 */
class ShortsPostsCollector(
    private val userModel: PostsViewModel,
    private val fragment: TvShortsFragment,
    private val progressBar: ProgressBar,
    private val viewModel: PostListViewModel,
) : FlowCollector<List<Post>> {

    override suspend fun emit(value: List<Post>) {
        if (value.isEmpty() || fragment.verticalShown) return
        userModel.items = value
        progressBar.isVisible = false
        fragment.verticalShown = true
        val verticalFragment = VerticalVideoFragment()
        verticalFragment.arguments = bundleOf("initial_post_id" to userModel.lastFetchTime)
        fragment.childFragmentManager.beginTransaction()
            .add(R.id.shorts_container, verticalFragment, "VerticalShortVideosFragment")
            .commitNow()
    }
}
