/*
 * Hosts the vertical shorts fragment as a child and passes video hide, resume and playback state
 * through to it. On view creation it starts post collection, reconnects to a restored vertical
 * fragment, and opens any post handed over by a parent DortaDexFragment. openUserPost scrolls an
 * existing vertical fragment to the post's user, or keeps the id in pendingUserId.
 */
package app.dortadex

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import app.player2.DortaDexFragment
import app.home.PostListViewModel
import app.home.PostsViewModel
import app.home.VerticalVideoFragment
import app.home.VideoContainer
import kotlinx.coroutines.launch

private const val VERTICAL_SHORTS_VIDEOS_FRAGMENT_TAG = "VerticalShortVideosFragment"

class TvShortsFragment : Fragment(R.layout.fragment_epoch_tv_shorts), VideoContainer {
    /**
     * Set by the resume, hide and playing-changed callbacks. isPlaybackAllowed requires it to be
     * true.
     */
    var active = false
    var verticalShown = false
    var pendingUserId: Long? = null
    override fun onVideoHidden() {
        active = false
        getShortsFragment()?.onVideoHidden()
    }

    override fun onVideoResumed() {
        active = true
        getShortsFragment()?.onVideoResumed()
    }

    override fun isPlaybackAllowed(): Boolean {
        val parent = parentFragment
        // All three conditions must hold. Without a VideoContainer parent, this always returns
        // false.
        return parent is VideoContainer && parent.isPlaybackAllowed() && isVisible && active
    }

    override fun onPlayingChanged(playing: Boolean) {
        active = playing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progress = view.findViewById<ProgressBar>(R.id.progress_loading)
        val viewModel = ViewModelProvider(this)[PostListViewModel::class.java]
        val userModel = ViewModelProvider(requireActivity())[PostsViewModel::class.java]
        val fragmentManager = childFragmentManager

        // the vertical shorts fragment is already present
        val showPendingLogin = fragmentManager.findFragmentByTag(VERTICAL_SHORTS_VIDEOS_FRAGMENT_TAG) != null
        if (showPendingLogin) {
            progress.isVisible = false
            verticalShown = true
            getVerticalShortsFragment()?.deferredAction = ReloadAction(viewModel, 0)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            ShortsLoadingCollector(this@TvShortsFragment, viewModel, userModel, progress).observeLoading()
        }

        // Handle post to open passed from the parent fragment
        val parent = parentFragment as? DortaDexFragment
        // Clearing the parent's field stops a later view recreation from reopening the same post.
        val post = parent?.post?.also {
            // reset so that it is not used again
            parent.post = null
        }
        if (post != null) {
            openUserPost(post)
        }
    }

    /**
     * Returns null when no child has the tag or the child is not a VideoContainer. In that case
     * the hide and resume calls do nothing.
     */
    fun getShortsFragment() = childFragmentManager.findFragmentByTag(VERTICAL_SHORTS_VIDEOS_FRAGMENT_TAG) as? VideoContainer

    /**
     * Handle someone tapping on a user post.
     */
    fun openUserPost(post: Post) {
        // This is the same activity-scoped PostsViewModel that onViewCreated passes to
        // ShortsLoadingCollector as userModel.
        ViewModelProvider(requireActivity())[PostsViewModel::class.java].also {
            it.lastFetchTime = post.userId
        }
        val verticalFragment = getVerticalShortsFragment()
        if (verticalFragment != null) {
            verticalFragment.scrollToPostId(post.userId)
            return
        }
        pendingUserId = post.userId
    }

    /**
     * Returns the [VERTICAL_SHORTS_VIDEOS_FRAGMENT_TAG] fragment if it has been added.
     */
    fun getVerticalShortsFragment() = childFragmentManager.findFragmentByTag(VERTICAL_SHORTS_VIDEOS_FRAGMENT_TAG) as? VerticalVideoFragment
}
