/*
 * Shows a swipeable ViewPager2 of articles whose post ids live in a PostIdsViewModel shared with
 * the parent fragment. onViewCreated copies FirstPostMetaData from the arguments into the model
 * and then either starts a feed load or passes it an id list. It then collects the model's postIds
 * into PagerStateCollector, which fills the adapter and picks the first page. setSwipeEnabled and
 * attachPlayer use viewPager and pagerAdapter, so they need onViewCreated to have run first.
 */
package app.videodetail

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.article.ArticlePagerAdapter
import app.article.ArticleUiState
import app.article.PostIdsViewModel
import app.article.FirstPostMetaData as ArticleFirstPostMetaData
import com.lorlevex.news.R
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.webview.WebViewCallbacks

class ArticleDetailFragment : Fragment(R.layout.fragment_article_detail_swipeable), WebViewCallbacks {
    
    /**
     * Scoped to the parent fragment, so the parent and its other children share one instance;
     * requireParentFragment throws if this fragment is not hosted as a child.
     */
    private val viewModel: PostIdsViewModel by viewModels(ownerProducer = { requireParentFragment() })
    
    lateinit var viewPager: ViewPager2
    lateinit var pagerAdapter: ArticlePagerAdapter
    
    override fun setSwipeEnabled(enable: Boolean) {
        viewPager.isUserInputEnabled = enable
    }

    /** A video in the page takes the player: it goes to the page on screen (FragmentStateAdapter tags it "f" + item id). */
    override fun attachPlayer(playerView: androidx.media3.ui.PlayerView) {
        // findFragmentByTag returns null when that page has not been added yet, and the as? cast
        // below then makes the call do nothing.
        val page = childFragmentManager.findFragmentByTag("f" + pagerAdapter.getItemId(viewPager.currentItem))
        (page as? app.home.VideoContainer)?.attachPlayerView(playerView)
    }
    
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        
        val metaData =
            arguments?.let {
                BundleCompat.getParcelable(it, "KEY_POST_META_DATA", FirstPostMetaData::class.java)
            }
        if (metaData != null) {
            val firstPostId = metaData.postId
            val swipeablePostIds = metaData.swipeablePostIds
            
            val convertedMetaData =
                ArticleFirstPostMetaData(
                    postId = metaData.postId,
                    swipeablePostIds = metaData.swipeablePostIds,
                    isFromNotification = metaData.isFromNotification,
                    articleDetailOnly = metaData.articleDetailOnly,
                    referrerString = metaData.referrerString,
                    linkUrl = metaData.linkUrl,
                    brazeIAMPageName = metaData.brazeIAMPageName,
                    enablePaywall = metaData.enablePaywall,
                    mParticleReferrer = metaData.mParticleReferrer,
                )
            // Written before the ids, so the model already holds the first post's metadata when
            // the new list arrives.
            viewModel.postIds.update { it.copy(firstPostMetaData = convertedMetaData) }

            if (swipeablePostIds.isEmpty()) {
                // Launched in the model's scope, so the load is not cancelled when this fragment's
                // view goes away.
                viewModel.viewModelScope.launch {
                    viewModel.loadFeed(firstPostId)
                }
            } else {
                // The first post must be in the list. With first id 5, the ids [3, 5, 8] are kept,
                // while [3, 8] become [5] and leave nothing else to swipe to.
                val finalIds = if (swipeablePostIds.contains(firstPostId)) {
                    swipeablePostIds
                } else {
                    listOf(firstPostId)
                }
                viewModel.updatePostIds(finalIds)
            }
        }

        viewPager = view.findViewById(R.id.view_pager)
        pagerAdapter = ArticlePagerAdapter(this, 0).apply {
            uiState = ArticleUiState()
        }
        viewPager.adapter = pagerAdapter
        
        val progressBar: android.widget.ProgressBar = view.findViewById(R.id.progressbar)
        
        viewPager.offscreenPageLimit = 1

        // One flag shared with the collector, so the jump to the start page happens once per view
        // and not on later emissions or restarts of collection.
        var initialPageSet = kotlin.jvm.internal.Ref.BooleanRef()
        
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.postIds.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect(PagerStateCollector(this@ArticleDetailFragment, initialPageSet, progressBar))
        }
    }

}
