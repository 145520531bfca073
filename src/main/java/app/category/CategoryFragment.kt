/*
 * Shows one category's posts as a grid list with inline video playback, ad rows placed between
 * chunks of posts and a loading row at the end. The fragment arguments give the category id, path,
 * name and URL; these are used to query TermPostsViewModel, and buildListItems turns each combined
 * state it emits into adapter rows. The list is rebuilt again when a configuration change alters
 * tablet mode or column count. The adapter and list helpers call back into the fragment for like,
 * comment, share and bookmark taps, for attaching and recycling video rows and for binding player
 * views, all of which use the activity-scoped PlayerViewModel. The lateinit fields used by those
 * callbacks are set in onViewCreated, so no callback may run before it.
 */
package app.category

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ads.AdCustomTargets
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.analytics.RegistrationAnalytics as SubscriptionTracker
import app.article.ItemBase
import app.article.ItemType
import app.author.ui.TermFeedItem
import app.author.ui.TermPostsViewModel
import app.author.ui.UiState
import app.background.FeatureFlags
import app.billing.BillingViewModel
import app.container.AppContainer
import util.DeviceUtils
import app.dispatch2.EventTracker
import app.dispatch2.HtmlUtils
import app.feed.PlayablePost
import app.feed.PostEventListener
import app.home.HomeFeedViewModel
import app.home.VideoContainer
import util.ViewFinder
import app.offer.StringCallback
import app.pipa.data.PipaRepository
import app.pipa.state.PipaHost
import app.pipa.state.PipaAction
import app.pipa.state.PipaViewModel
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import app.region.RegionViewModel
import app.repository.AccountManager
import app.search.FullWidthSpanLookup
import app.ui.BackPressedHandler
import app.ui.videoplayer.VideoViewHolder
import app.util2.AppUtils
import app.util2.ResumePauseObserver
import app.videolist.VideoListHelper
import com.bumptech.glide.Glide
import com.alsavio.custom.VideoActivity
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import com.lorlevex.news.features.WebViewActivity
import app.bridge3.AppHelper
import com.lorlevex.news.features.category.CategoryAdapter
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.author.TermPost
import com.lorlevex.news.server.json.author.isDortaDexPost
import com.lorlevex.news.server.json.top.SimplePost
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.update
import notifications.PaginationScrollListener

/**
 * Acts as its own listener for the adapter and video helpers, so adapter rows reach the view
 * model, player and host activity only through the overrides below.
 */
class CategoryFragment : Fragment(R.layout.fragment_category), PostEventListener, VideoContainer, PipaHost, ResettableConfig {

    private lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var progressBar: ProgressBar
    private var toast: Toast? = null
    private var adTracker: AdCustomTargets? = null
    private lateinit var actionLogViewModel: HomeFeedViewModel

    private var isTablet = false

    lateinit var viewModel: TermPostsViewModel

    /**
     * Holds the id of the post whose share chooser was opened last.
     */
    private var sharedPostId = 0L

    lateinit var categoryAdapter: PostAdapter
    private lateinit var mCategoryName: String
    private var categoryId = 0

    lateinit var accountManager: AccountManager
    /**
     * Baseline from SystemClock.elapsedRealtime set by onReset; onStop subtracts it to report the
     * seconds spent on the page.
     */
    private var viewStartTime = 0L

    private val pendingAction: () -> Unit = { }

    private var pipaListener: PipaAction? = null
    private lateinit var mPipaViewModel: PipaViewModel

    private lateinit var mWebViewTemplate: WebView
    lateinit var layoutBottomSheet: View
    private lateinit var bottomSheetTitle: TextView
    private lateinit var bottomSheetAction: Button

    private lateinit var mRecyclerView: RecyclerView
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private lateinit var mVideoViewModel: PlayerViewModel
    /**
     * Mirrors the last onPlayingChanged value and is what isPlaybackAllowed returns.
     */
    private var isPlaying = false
    lateinit var videoRepository: PipaRepository

    lateinit var dataUtils: d_2
    private var savedText: String? = null
    lateinit var myEvent: EventTracker
    lateinit var videoListConfig: PlaybackSettingsViewModel
    private var categoryPath: String = ""

    /**
     * Both defaultConfig and onStop treat this default site URL as "no category URL" and report
     * empty URLs. Any other value is reported as both the current and clean URL.
     */
    private var categoryUrl = "https://www.news.example"
    /**
     * The rows last built from view model state, kept so onItemAction can pass the surrounding
     * list to the post detail screen.
     */
    private var categoryItems: List<CategoryAdapter.ViewItem> = emptyList()
    /**
     * Column count at the last layout, compared in onConfigurationChanged to decide whether the
     * grid must be rebuilt.
     */
    private var columnCount = 1

    /**
     * Phones only. headerCount holds the adapter position last stored by onViewRecycled;
     * NO_POSITION (-1) means no row is tracked, so only the shared player is paused. Otherwise
     * VideoListHelper pauses playback and also refreshes that row.
     */
    override fun onVideoHidden() {
        if (!isTablet) {
            if (categoryAdapter.headerCount == RecyclerView.NO_POSITION) {
                mVideoViewModel.player?.pause()
            } else {
                VideoListHelper.pauseAndRefreshItem(videoListConfig, mRecyclerView, categoryAdapter, mVideoViewModel, true)
            }
        }
    }

    /**
     * For a video row on a phone, loads the row's post into the shared player, in trailer mode
     * when trailerVideoUrl is non-empty, clears the activity's media item and resumes playback.
     * Every recycled holder's position is then stored in headerCount, which onVideoHidden reads.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        if (!isTablet) {
            if (viewHolder is VideoViewHolder) {
                val item = viewHolder.post
                PlayerViewModel.showCategoryPost(mVideoViewModel, item, !TextUtils.isEmpty(item.trailerVideoUrl))
                (activity as? VideoActivity)?.mediaItem = null
                mVideoViewModel.player?.play()
            }
            categoryAdapter.headerCount = viewHolder.absoluteAdapterPosition
        }
    }

    override fun onVideoResumed() {
        // Playback stops and the position is saved only when VideoListHelper reports the activity
        // can go picture-in-picture.
        if (VideoListHelper.isEligibleForPip(isTablet, requireActivity())) {
            mVideoViewModel.player?.pause()
            mVideoViewModel.savePosition()
        }
    }

    override fun onPostUpdated(post: SimplePost, isSaved: Boolean) {
        savePost(post, isSaved)
    }

    override fun isPlaybackAllowed(): Boolean {
        return isPlaying
    }

    /**
     * Clearing the player first forces a rebind, because PlayerView ignores being given the player
     * it already holds. Tablets leave the view untouched.
     */
    override fun attachPlayerView(playerView: PlayerView) {
        if (!isTablet) {
            playerView.player = null
            playerView.player = mVideoViewModel.player
        }
    }

    /**
     * eventId 0 is like, 1 share, 2 comment and 3 bookmark; any other id adds no events, and
     * trackEvents then gets an empty list. For a like with myLike 1, the post is already liked, so
     * the events sent are "UnlikeClick_ETFeed" and "UnlikeClick_Total".
     */
    override fun onPostCountChanged(post: SimplePost, postCount: PostCountBookmarks, eventId: Int) {
        val events = ArrayList<String>()
        when (eventId) {
            // Like
            0 -> {
                viewModel.authorRepository.toggleLike(post.postId)
                val label = if (postCount.myLike == 1) "UnlikeClick_" else "LikeClick_"
                events += label + "ETFeed"
                events += label + "Total"

                // The category click is tracked only for a new like (myLike 0), not for an unlike.
                if (postCount.myLike == 0) {
                    val config = defaultConfig().also { it.post_id = post.postId }
                    viewModel.trackCategoryClick("LikeButton", "Like", config)
                }
            }
            // Comment
            2 -> if (post.enableComment) {
                events += "CommentClick_ETFeed"
                events += "CommentClick_Total"

                (activity as? HomeActivity)?.openComments(post.postId, post.link, post.title, postCount.commentCount)
            } else {
                // With comments disabled, the comment tap falls back to the save/bookmark flow.
                savePost(post, postCount.isBookmarked)
            }
            // Share
            1 -> {
                events += "ShareClick_ETFeed"
                events += "ShareClick_Total"

                sharedPostId = post.postId
                actionLogViewModel.logAction(2, Calendar.getInstance().timeInMillis)
                getString(R.string.download_title)
                val shareIntent = AppUtils.createShareIntentPlain(post.title, post.link)
                // A null chooser title leaves the system default title in place.
                shareLauncher.launch(Intent.createChooser(shareIntent, null))

                val config = defaultConfig().also { it.post_id = post.postId }
                viewModel.trackCategoryClick("ShareButton", "Share", config)
            }
            // Bookmark
            3 -> {
                savePost(post, postCount.isBookmarked)
            }
        }
        myEvent.trackEvents(events)
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    override fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {
        // Assumes only VideoViewHolder rows are attached through this callback; any other holder
        // makes the cast throw.
        val item = (viewHolder as VideoViewHolder).post
        onItemAction(
            item.id,
            item.url,
            if ((item as? TermPost)?.isDortaDexPost() == true) ItemType.fourth else ItemType.first
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the fragment as owner keeps the back callback active only while the fragment is
        // started and removes it when the fragment is destroyed.
        lifecycle.addObserver(ResumePauseObserver())

        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedHandler(this, 28))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops early if the fragment is not attached, so the requireActivity calls below cannot
        // throw.
        val activity = activity ?: return
        isTablet = DeviceUtils.isTablet(requireActivity())
        columnCount = resources.getInteger(R.integer.search_column)
        // Missing arguments fall back to id -1, an empty path and name, and the default site URL.
        arguments?.apply {
            categoryId = getInt("extra_category_id", -1)
            categoryPath = getString("extra_category_path", "")
            mCategoryName = getString("extra_category_name", "")
            categoryUrl = getString("extra_category_url", "https://www.news.example")
        }

        actionLogViewModel = ViewModelProvider(this)[HomeFeedViewModel::class.java]

        ViewModelProvider(activity)[RegionViewModel::class.java]
            .regionState.observe(viewLifecycleOwner) {
            }

        // Shared dependencies come from the app container here, before the adapter, tracking or
        // video code below uses them.
        val container = AppContainer.appHelper.getInstance()
        dataUtils = container.consentState
        accountManager = container.profileManager
        videoRepository = container.pipaRepository
        myEvent = container.appDataStore
        videoListConfig = container.playbackSettings

        progressBar = view.findViewById(R.id.progressBar)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolbar.setNavigationOnClickListener { dismissDialog() }
        val titleView = toolbar.findViewById<TextView>(R.id.text_title)
        // Markup is stripped and the name upper-cased in the default locale, so a name of
        // "<b>World</b>" shows as "WORLD".
        titleView.text = HtmlUtils.stripTags(mCategoryName).toString().uppercase(Locale.getDefault())

        viewModel = ViewModelProvider(this)[TermPostsViewModel::class.java]
        // The category id is widened to Long and sent with an empty second argument, the type
        // "category" and the path from the arguments.
        viewModel.updateQuery(categoryId.toLong(), "", "category", categoryPath)

        viewModel.uiStateLiveData.observe(viewLifecycleOwner) {
        }

        categoryAdapter = PostAdapter(requireContext(), this, Glide.with(this), this, videoListConfig)

        mRecyclerView = view.findViewById<RecyclerView>(R.id.category_list).apply {
            adapter = categoryAdapter
            // With no item animator, resubmitted lists and refreshed video rows change without
            // item animations.
            itemAnimator = null
        }

        setupRecyclerView()
        VideoListHelper.attachScrollListeners(mRecyclerView, videoListConfig, null, this, true)

        refreshLayout = view.findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener {
        }

        // The paywall views and view models are looked up only when this flag is on. Otherwise
        // these lateinit fields stay unset, and reading them would throw.
        if (FeatureFlags.isEnabled("ENABLE_PIPA_PAYWALL")) {
            this.activity?.let { act ->
                layoutBottomSheet = requireView().findViewById(R.id.subscription_notice)
                layoutBottomSheet.findViewById<View>(R.id.btnClose).setOnClickListener {
                }

                bottomSheetTitle = layoutBottomSheet.findViewById(R.id.tv_bottom_sheet_title)

                bottomSheetAction = layoutBottomSheet.findViewById(R.id.bt_action)

                mPipaViewModel = ViewModelProvider(this, AppViewModelFactory(7))[PipaViewModel::class.java]
                mPipaViewModel.rules.observe(viewLifecycleOwner) { result ->
                }

                val mBillingViewModel = ViewModelProvider(this, AppViewModelFactory(3))[BillingViewModel::class.java]
                mBillingViewModel.purchases.observe(viewLifecycleOwner) { result ->
                }

                mWebViewTemplate = requireView().findViewById(R.id.web_view_pipa_template)
                mWebViewTemplate.visibility = View.GONE
                mWebViewTemplate.webChromeClient = WebChromeClient()
                // The template WebView stays hidden, with JavaScript and text autosizing turned
                // on.
                mWebViewTemplate.settings.javaScriptEnabled = true
                mWebViewTemplate.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            }
        }

        // Scoped to the activity, so the same player instance is shared with anything else in that
        // activity using this provider.
        mVideoViewModel = ViewModelProvider(activity)[PlayerViewModel::class.java]

        viewModel.combinedStateLiveData.observe(viewLifecycleOwner) {
            // Each emission is stored in categoryItems before submission, so post detail
            // navigation sees the same rows the list shows.
            categoryItems = buildListItems(it)
            categoryAdapter.submitList(categoryItems)
        }

        viewModel.searchJob.observe(viewLifecycleOwner) {
        }
    }

    /**
     * Builds a fresh grid whose span count comes from resources; FullWidthSpanLookup decides which
     * rows span the full width. Removing the previous pagination listener first stops repeat calls
     * from onConfigurationChanged from stacking listeners on the old layout manager.
     */
    fun setupRecyclerView() {
        val spanCount = resources.getInteger(R.integer.search_column)

        mRecyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = FullWidthSpanLookup(spanCount, 3, this@CategoryFragment)
        }

        val layoutManager = mRecyclerView.layoutManager as GridLayoutManager
        scrollListener?.let { mRecyclerView.removeOnScrollListener(it) }
        mRecyclerView.addOnScrollListener(
            object : PaginationScrollListener(layoutManager) {
                // The last row in view publishes the next page of the category's posts.
                override fun loadMoreItems() = viewModel.applyPageState()
            }.also { scrollListener = it }
        )
    }

    /**
     * View type by case: category -2 gives 66 for all rows and category 22 gives 10. Otherwise
     * tablets or grids with more than one column give 89. A single-column phone gives 70 or 69 for
     * the first row (with or without video) and 75 or 65 for later rows. Example: posts [video,
     * text, video] on a one-column phone in category 5 give 70, 65, 75.
     */
    fun buildListItems(uiState: UiState): List<CategoryAdapter.ViewItem> {
        val items: List<CategoryAdapter.ViewItem> = uiState.items.mapIndexed { index, viewItem ->
            val viewType = when (categoryId) {
                -2 -> 66
                22 -> 10
                else -> {
                    if (isTablet || resources.getInteger(R.integer.search_column) > 1) {
                        89
                    } else if (index == 0) {
                        if (viewItem.post.hasVideo()) 70
                        else 69
                    } else {
                        if (viewItem.post.hasVideo()) 75
                        else 65
                    }
                }
            }
            CategoryAdapter.ViewItem(viewType, viewItem, null, null)
        }

        var result = items
        val adsSettings = uiState.adsSettings
        val adIds = adsSettings?.adIds
        // Ads are inserted only when settings exist and have at least one ad id.
        if (adsSettings != null && !adIds.isNullOrEmpty()) {
            // Put an ad in front of every chunk of posts after the start offset
            try {
                val interval = adsSettings.interval ?: 6
                val start = adsSettings.start ?: 6
                // Example: 20 posts, start 6, interval 6, two ad ids, repeat off. Posts 6 to 19
                // split into chunks of 6, 6 and 2. Chunk 0 gets ad id 0 with placeholder post id
                // -6, and chunk 1 gets ad id 1 with id -12. Chunk 2's index reaches the id count
                // and repeat is off, so it gets no ad. Ad ids cycle through mod when repeat is on.
                val chunks = items.subList(start, items.size).chunked(interval).mapIndexed { chunkIndex, chunk ->
                    val adId = adIds[chunkIndex.mod(adIds.size)]
                    if (chunkIndex < adIds.size || adsSettings.repeat == true) {
                        chunk.toMutableList().apply {
                            add(
                                0,
                                CategoryAdapter.ViewItem(
                                    if (adId.format == "native") 81 else 96,
                                    TermFeedItem(TermPost(-(chunkIndex * interval + start).toLong())),
                                    adId,
                                    adTracker
                                )
                            )
                        }
                    } else {
                        chunk
                    }
                }
                result = items.subList(0, start).toMutableList().apply { addAll(chunks.flatten()) }
            } catch (e: Exception) {
                // Keep the list without ads
            }
        }

        // A loading row of view type 95 with placeholder post id 0 is added only while the state
        // reports more items.
        return result.toMutableList().apply {
            if (uiState.hasMoreItems) {
                add(
                    CategoryAdapter.ViewItem(
                        95,
                        TermFeedItem(TermPost(0L)),
                        null,
                        null
                    )
                )
            }
        }
    }

    /**
     * Only a pinned account may save; otherwise a HomeActivity host shows the login dialog. An
     * already bookmarked post triggers fetchPostCount. An unbookmarked one goes through openPost,
     * loads the author avatar and records a "Save" click.
     */
    fun savePost(post: SimplePost, isBookmarked: Boolean) {
        if (accountManager.currentAccount.isPinned) {
            if (isBookmarked) {
                viewModel.fetchPostCount(post.postId)
            } else {
                viewModel.openPost(post)
                viewModel.loadAuthorAvatar(Glide.with(this), post.postId)

                val config = defaultConfig().also { it.post_id = post.postId }
                viewModel.trackCategoryClick("SaveButton", "Save", config)
            }
        } else {
            (activity as? HomeActivity)?.showLoginDialog()
        }
    }

    /**
     * Time on page is whole seconds by integer division, so 12,500 ms since viewStartTime is
     * reported as 12. The post id -1 marks a page-level event.
     */
    override fun onStop() {
        super.onStop()
        viewModel.trackPostClick(
            -1L,
            categoryId = categoryId.toString(),
            categoryName = mCategoryName,
            currentUrl = if ("https://www.news.example" == categoryUrl) "" else categoryUrl,
            cleanUrl = if ("https://www.news.example" != categoryUrl) categoryUrl else "",
            pageType = "category",
            sourceId = (SystemClock.elapsedRealtime() - viewStartTime) / DateUtils.SECOND_IN_MILLIS
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val wasTablet = isTablet
        isTablet = DeviceUtils.isTablet(requireActivity())

        // The loading state flow is set to the current tablet flag.
        viewModel.isLoadingState.update { isTablet }

        val newColumnCount = resources.getInteger(R.integer.search_column)
        // View types in buildListItems depend on both tablet mode and column count, so the grid
        // and rows are rebuilt only when one of them changes.
        if (wasTablet != isTablet || columnCount != newColumnCount) {
            columnCount = newColumnCount
            setupRecyclerView()
            categoryAdapter.notifyItemRangeChanged(0, categoryAdapter.getItemCount())
            // Before the first state emission, value is null and nothing is resubmitted.
            viewModel.combinedStateLiveData.value?.let { uiState ->

                categoryAdapter.submitList(buildListItems(uiState))
            }
        }
    }

    fun dismissDialog() {
        // If no StringCallback is found, the safe call makes this a no-op; otherwise the callback
        // receives null.
        ViewFinder.findCallback(StringCallback::class.java, this)?.onResult(null)
    }

    override fun shouldConsumeTap(article: PlayablePost, showingTrailer: Boolean): Boolean {
        // Always false on tablets. On phones a tap is consumed only when the shared player already
        // holds this post in the same trailer mode.
        return !isTablet && mVideoViewModel.isSamePost(article, showingTrailer)
    }

    override fun applyTrackingConfig() {
        // The subscription state is derived from pipaListener, which may be null.
        SubscriptionTracker.subscriptionState = SubscriptionTracker.toSubscriptionState(pipaListener)
    }

    /**
     * The post id is 0 here; callers copy the result and set post_id themselves. Both URL fields
     * end up equal: empty for the default site URL, otherwise the category URL.
     */
    override fun defaultConfig(): PageTrackingAttributes {
        return PageTrackingAttributes(
            0L,
            categoryId.toString(),
            mCategoryName,
            page_type = "category",
            current_url = if ("https://www.news.example" == categoryUrl) "" else categoryUrl,
            clean_url = if ("https://www.news.example" != categoryUrl) categoryUrl else ""
        )
    }

    override fun onReset() {
        viewStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Does nothing when detached. Category -2 opens the partners web view whatever the post. Other
     * categories open post detail with a source like "category/7/World" for id 7 and name World,
     * passing the current rows.
     */
    override fun onItemAction(postId: Long, postUrl: String, action: ItemBase) {
        activity?.let { activity ->

            when (categoryId) {
                -2 -> {
                    AppHelper.startWebView(requireActivity(), "", "", "Partners", null)
                }
                else -> (activity as? HomeActivity)?.openPostDetail(
                    postId, false, false,
                    String.format(Locale.getDefault(), "category/%d/%s", categoryId, mCategoryName),
                    postUrl, true, categoryItems, action = action
                )
            }
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, before it is started, as the Activity Result API requires.
     */
    private val shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

}
