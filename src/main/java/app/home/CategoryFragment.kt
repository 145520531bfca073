/*
 * Shows one category's posts as a paged grid that plays video inline, can insert ads, and handles
 * like, share, comment and bookmark actions, each of which is tracked. onCreate reads the category
 * from the arguments. onCreateView inflates the layout and checks that its required children are
 * present. onViewCreated then gets the view models and shared helpers, builds the adapter and
 * grid, and starts observing TermPostsViewModel. buildItemList turns each UiState into typed
 * adapter rows. Player callbacks share playerViewModel and the adapter's headerCount, and most of
 * them do nothing on large screens.
 */
package app.home

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.container.AppContainer
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import com.bumptech.glide.Glide
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.R
import com.lorlevex.news.features.category.CategoryAdapter.ViewItem
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.author.TermPost
import com.lorlevex.news.server.json.author.isDortaDexPost
import com.lorlevex.news.server.json.top.SimplePost
import app.util2.ResumePauseObserver
import app.account.ClickHandler
import ads.AdCustomTargets
import app.search.FullWidthSpanLookup
import app.article.ItemBase
import app.article.ItemType
import kotlinx.coroutines.flow.update
import app.author.ui.TermFeedItem
import app.author.ui.TermPostsViewModel
import app.author.ui.UiState
import app.category.PostAdapter
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import app.feed.PlayablePost
import app.feed.PostEventListener
import app.podcast.FunctionObserverAdapter
import app.ui.videoplayer.VideoViewHolder
import app.dispatch2.EventTracker
import app.util4.AppUtils
import util.DeviceUtils
import app.repository.AccountManager
import x9.PostedRunnable
import app.bridge3.AppHelper
import java.util.Calendar
import java.util.Locale
import app.videolist.VideoListHelper
import notifications.PaginationScrollListener

/**
 * Hosts the category list and receives the adapter's post, video-container, tracking-reset and pop
 * callbacks.
 */
class CategoryFragment : Fragment(), PostEventListener, VideoContainer, ResettableConfig, PopListener {
    /**
     * Stays null if playerConfig was null when onViewCreated ran.
     */
    var adapter: PostAdapter? = null
    /**
     * Assigned in onViewCreated; trackScreenView checks isInitialized before using it.
     */
    lateinit var viewModel: TermPostsViewModel
    var feedViewModel: HomeFeedViewModel? = null
    var playerViewModel: PlayerViewModel? = null
    /**
     * Set in onViewCreated and onConfigurationChanged; when true, the attach, tap, hidden and
     * recycled callbacks skip all player work.
     */
    var isLargeScreen: Boolean = false
    var swipeRefresh: SwipeRefreshLayout? = null
    var emptyLayout: ConstraintLayout? = null
    var tracker: EventTracker? = null
    var subscriptionManager: AccountManager? = null
    var playerConfig: PlaybackSettingsViewModel? = null
    var progressBar: ProgressBar? = null
    var toast: Toast? = null
    var lastPostId: Long = 0
    /**
     * Set by onPlayingChanged; it is one of the conditions isPlaybackAllowed requires.
     */
    var userVisible: Boolean = false
    var recyclerView: RecyclerView? = null
    /**
     * Kept so setupLayoutManager can remove the previous pagination listener before adding one
     * bound to the new layout manager; otherwise two listeners would each call loadMoreItems.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Set to elapsedRealtime by onReset; trackScreenView reports the whole seconds since this
     * value.
     */
    var viewStartTime: Long = 0
    var adProvider: AdCustomTargets? = null
    /**
     * -1 when no argument is given; -2 and 22 get special view types in buildItemList, and -2
     * opens a web view in onItemAction.
     */
    var categoryId: Int = -1
    var categoryUrl: String = "https://www.news.example"
    var categoryPath: String = ""
    var categoryName: String = ""
    var postList: List<Any?> = emptyList()
    /**
     * Compared with the resource value in onConfigurationChanged to detect a change in column
     * count.
     */
    var columnCount: Int = 1

    /**
     * Created as a property initializer because the Activity Result API needs registration before
     * the fragment starts; the share chooser is launched through it, and its result goes to
     * HomeFeedRefreshListener.
     */
    val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeFeedRefreshListener(this))

    /**
     * Clearing the player first makes the view drop and re-take it, even when it already held the
     * same instance.
     */
    override fun attachPlayerView(playerView: PlayerView) {
        if (!isLargeScreen) {
            playerView.player = null
            playerView.player = playerViewModel?.player
        }
    }

    /**
     * Returns true only on small screens when the player already holds this post in the same
     * trailer mode; a null view model gives false.
     */
    override fun shouldConsumeTap(article: PlayablePost, showingTrailer: Boolean): Boolean {
        if (!isLargeScreen) {
            return playerViewModel?.isSamePost(article, showingTrailer) ?: false
        }
        return false
    }

    /**
     * A headerCount of -1, or a null adapter, only pauses the player. Any other value goes through
     * pauseAndRefreshItem with non-null assertions, so playerConfig, recyclerView and adapter must
     * already be set.
     */
    override fun onVideoHidden() {
        if (!isLargeScreen) {
            val adapter = this.adapter
            if ((adapter?.headerCount ?: -1) == -1) {
                playerViewModel?.player?.pause()
            } else {
                VideoListHelper.pauseAndRefreshItem(playerConfig!!, recyclerView!!, adapter!!, playerViewModel, true)
            }
        }
    }

    /**
     * For example, id 5 and name "World" give "category/5/World", which is used as both title and
     * current_url.
     */
    override fun defaultConfig(): PageTrackingAttributes {
        val locale = Locale.getDefault()
        val string = String.format(
            locale,
            "category/%d/%s",
            Integer.valueOf(this.categoryId),
            this.categoryName
        )
        return PageTrackingAttributes(
            primary_category = categoryId.toString(),
            primary_category_name = categoryName,
            title = string,
            current_url = string,
            page_type = "category"
        )
    }

    /**
     * When the activity can go picture-in-picture, the inline player is paused and its position
     * saved so playback can continue elsewhere.
     */
    override fun onVideoResumed() {
        if (AppUtils.isEligibleForPip(this.isLargeScreen, requireActivity())) {
            val player = this.playerViewModel?.player
            player?.pause()
            this.playerViewModel?.savePosition()
        }
    }

    /**
     * All five must hold: no fragment in fragment_container_outside, a parent that is itself a
     * VideoContainer allowing playback, the fragment visible, and userVisible set. The cast throws
     * if the parent is a fragment of another type.
     */
    override fun isPlaybackAllowed(): Boolean {
        val activity = this.activity
        val supportFragmentManager = activity?.supportFragmentManager
        val findFragmentById = supportFragmentManager?.findFragmentById(R.id.fragment_container_outside)
        val parent = this.parentFragment as VideoContainer?
        return findFragmentById == null && parent != null && parent.isPlaybackAllowed() && isVisible() && userVisible
    }

    /**
     * The holder is cast to VideoViewHolder, so any other holder type throws here.
     */
    override fun onViewAttached(holder: RecyclerView.ViewHolder) {
        val post = (holder as VideoViewHolder).post
        val id = post.getId()
        val url = post.getUrl()
        val termPost = post as? TermPost
        // DortaDex posts open on a separate route; every other post uses the first route.
        val route = if (termPost != null && termPost.isDortaDexPost()) ItemType.fourth else ItemType.first
        this.onItemAction(id, url, route)
    }

    /**
     * On small screens a recycled video row becomes the player's post. The trailer flag is true
     * when the trailer URL is non-empty, the activity's mediaItem is cleared, and playback starts.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        if (!isLargeScreen) {
            if (viewHolder is VideoViewHolder) {
                playerViewModel?.setPost(
                    "category",
                    viewHolder.post,
                    !TextUtils.isEmpty(viewHolder.post.getTrailerVideoUrl())
                )
                val activity = activity as? VideoActivity
                activity?.mediaItem = null
                playerViewModel?.player?.play()
            }
            // Runs for any holder type; absoluteAdapterPosition is -1 when the holder has no
            // position, which onVideoHidden treats as pause-only.
            adapter?.headerCount = viewHolder.absoluteAdapterPosition
        }
    }

    /**
     * Acts only when hosted by HomeActivity; the timestamp is passed as the first openAuthor
     * argument and the rest are empty or null.
     */
    override fun onTimestamp(timestamp: Long) {
        val activity = activity

        if (activity is HomeActivity) {
            activity.openAuthor(timestamp, "", "", null)
        }
    }

    override fun onPlayingChanged(visible: Boolean) {
        userVisible = visible
    }

    /**
     * Posting to the refresh layout's queue runs the work after the current frame instead of
     * inside the pop callback.
     */
    override fun onPopRequested() {
        val swipeRefresh: View? = this.swipeRefresh

        swipeRefresh?.post(PostedRunnable(this, 2))
    }

    /**
     * Scrolls to the top only when a layout manager is attached, since smooth scrolling needs one.
     */
    override fun onPopCompleted() {
        val recyclerView = this.recyclerView
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager != null) {
            this.recyclerView?.smoothScrollToPosition(0)
        }
    }

    /**
     * Restarts the timer that trackScreenView measures from.
     */
    override fun onReset() {
        viewStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Only a signed-in account with isPinned may save. With isBookmarked true, only the post count
     * is fetched. With false, the post is opened, its author avatar loaded and a save click
     * tracked. Without such an account, HomeActivity shows the login dialog.
     */
    fun handleSave(post: SimplePost, isBookmarked: Boolean) {
        val accountManager = this.subscriptionManager
        val user = accountManager?.currentAccount
        if (accountManager != null && user != null && user.isPinned) {
            if (isBookmarked) {
                viewModel.fetchPostCount(post.postId)
            } else {
                viewModel.openPost(post)
                viewModel.loadAuthorAvatar(Glide.with(this), post.postId)
                val pageTrackingAttributes = defaultConfig()
                pageTrackingAttributes.post_id = post.postId
                viewModel.trackCategoryClick("SaveButton", "Save", pageTrackingAttributes)
            }
            return
        }
        val activity = activity
        if (activity is HomeActivity) activity.showLoginDialog()
    }

    override fun onPostUpdated(post: SimplePost, isBookmarked: Boolean) {
        handleSave(post, isBookmarked)
    }

    /**
     * Action codes are 0 like, 1 share, 2 comments and 3 bookmark. The collected attribute names
     * are logged at the end even when empty, as happens for 3 or a disabled-comment 2.
     */
    override fun onPostCountChanged(post: SimplePost, postCount: PostCountBookmarks, action: Int) {
        val attributes = mutableListOf<String>()
        when (action) {
            // like
            0 -> {
                viewModel.authorRepository.toggleLike(post.postId)
                // The prefix comes from the state before toggling. A post with myLike 1 logs
                // "UnlikeClick_ETFeed" and "UnlikeClick_Total", and only a new like (myLike 0)
                // sends the click tracking.
                val likePrefix = if (postCount.myLike == 1) "UnlikeClick_" else "LikeClick_"
                attributes.add(likePrefix + "ETFeed")
                attributes.add(likePrefix + "Total")
                if (postCount.myLike == 0) {
                    val trackingAttrs = defaultConfig().apply {
                        post_id = post.postId
                    }
                    viewModel.trackCategoryClick("LikeButton", "Like", trackingAttrs)
                }
            }
            // share
            1 -> {
                attributes.add("ShareClick_ETFeed")
                attributes.add("ShareClick_Total")
                // Remembers which post was shared.
                lastPostId = post.postId
                feedViewModel?.logAction(2, Calendar.getInstance().timeInMillis)

                val shareText = post.title
                val shareUrl = post.link
                getString(R.string.download_title)
                val shareIntent = app.util2.AppUtils.createShareIntentPlain(shareText, shareUrl)
                // The chooser has no title.
                val chooser = Intent.createChooser(shareIntent, null)

                val trackingAttrs = defaultConfig().apply {
                    post_id = post.postId
                }
                viewModel.trackCategoryClick("ShareButton", "Share", trackingAttrs)
                activityLauncher.launch(chooser)
            }
            // comments
            2 -> {
                // With comments disabled, the comment action falls back to the save handling and
                // adds no attributes.
                if (!post.enableComment) {
                    handleSave(post, postCount.isBookmarked)
                } else {
                    attributes.add("CommentClick_ETFeed")
                    attributes.add("CommentClick_Total")
                    (activity as? HomeActivity)?.openComments(
                        post.postId,
                        post.link,
                        post.title,
                        postCount.commentCount
                    )
                }
            }
            // bookmark
            3 -> handleSave(post, postCount.isBookmarked)
        }
        tracker?.logEvents(attributes)
    }

    /**
     * Returns when detached from an activity. Category -2 opens the partners web view instead of a
     * post, and every other category opens the post detail through HomeActivity with its
     * "category/id/name" path. A screen view is tracked after either branch.
     */
    override fun onItemAction(id: Long, postLink: String, route: ItemBase) {
        val activity = activity ?: return
        when (categoryId) {
            -2 -> AppHelper.startWebView(
                activity,
                "", "",
                "Partners", null
            )

            else -> {
                (activity as? HomeActivity)?.let {
                    it.openPostDetail(
                        id, false, false,
                        Locale.getDefault().run {
                            String.format(this, "category/%d/%s", categoryId, categoryName)
                        },
                        postLink,
                        true,
                        postList,
                        route = route
                    )
                }
            }
        }
        trackScreenView()
    }

    /**
     * The large-screen flag is pushed into isLoadingState on every change. The list is rebuilt
     * only when screen class or column count differs, because view types depend on both. For
     * example, going from 1 to 2 columns swaps 65/69/70/75 rows for 89: the grid is rebuilt, every
     * row notified and the list resubmitted.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val oldLargeScreen = isLargeScreen
        val currentLargeScreen = DeviceUtils.isLargeScreen(requireActivity())
        isLargeScreen = currentLargeScreen
        viewModel.isLoadingState.update { currentLargeScreen }
        val currentColumnCount = resources.getInteger(R.integer.search_column)
        if (oldLargeScreen != currentLargeScreen || this.columnCount != currentColumnCount) {
            this.columnCount = currentColumnCount
            setupLayoutManager()
            adapter?.let { it.notifyItemRangeChanged(0, it.getItemCount()) }
            viewModel.combinedStateLiveData.value?.let {
                val items = buildItemList(it)
                adapter?.submitList(items)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Attaches the resume/pause observer to this fragment's lifecycle.
        lifecycle.addObserver(ResumePauseObserver())
        arguments?.let { args ->
            this.categoryUrl = args.getString("extra_category_url", "https://www.news.example")
            this.categoryId = args.getInt("category_id", -1)
            this.categoryPath = args.getString("category_path", "")
            this.categoryName = args.getString("category_name", "")
        }
    }

    /**
     * The nested checks record the first missing child. If the list and empty layout exist but
     * progressBar does not, the exception names progressBar. The root must also be a FrameLayout,
     * or the cast throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_item_list, container, false)
        // Every child the layout requires must be present
        var missingId = R.id.list_category
        if (ViewBindings.findChildViewById<RecyclerView>(view, R.id.list_category) != null) {
            missingId = R.id.ly_empty
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.ly_empty) != null) {
                val root = view as FrameLayout
                missingId = R.id.progressBar
                if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar) != null) {
                    missingId = R.id.refresh_layout
                    if (ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.refresh_layout) != null) {
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Screen class and column count are read before any rows are built, because buildItemList
        // depends on them.
        this.isLargeScreen = DeviceUtils.isLargeScreen(requireActivity())
        columnCount = resources.getInteger(R.integer.search_column)

        // The view models are scoped to this fragment, so they survive configuration changes and
        // are not shared with the activity.
        viewModel = ViewModelProvider(this)[TermPostsViewModel::class.java]
        feedViewModel = ViewModelProvider(this)[HomeFeedViewModel::class.java]
        playerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]

        val persistentDataMaintenance = AppContainer.appHelper.getInstance()
        tracker = persistentDataMaintenance.appDataStore
        subscriptionManager = persistentDataMaintenance.profileManager
        playerConfig = persistentDataMaintenance.playbackSettings

        // The adapter needs the shared playback settings, so without them it stays null.
        playerConfig?.let { config ->
            adapter = PostAdapter(
                requireContext(),
                this,
                Glide.with(this),
                this,
                config
            )
        }
        // Must be assigned before setupLayoutManager and attachScrollListeners, which both use
        // recyclerView.
        recyclerView = view.findViewById<RecyclerView>(R.id.list_category).apply {
            setAdapter(this@CategoryFragment.adapter)
            // With no item animator, submitted lists and full-range change notifications redraw
            // without animation.
            setItemAnimator(null)
        }

        progressBar = view.findViewById(R.id.progressBar)
        setupLayoutManager()
        VideoListHelper.attachScrollListeners(recyclerView!!, playerConfig!!, null, this, true)

        swipeRefresh = view.findViewById(R.id.refresh_layout)
        emptyLayout = view.findViewById(R.id.ly_empty)
        // The retry button and swipe-to-refresh both route through this fragment's handlers.
        emptyLayout?.findViewById<Button>(R.id.bt_retry)?.setOnClickListener(ClickHandler(this, 23))
        swipeRefresh?.setOnRefreshListener(HomeFeedRefreshListener(this))
        // Starts the category query before the observers below subscribe.
        viewModel.updateQuery(categoryId.toLong(), "", "category", categoryPath)

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed while
        // the fragment lives on.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner, FunctionObserverAdapter(8, ResultObserver(this, 0)))

        viewModel.combinedStateLiveData.observe(viewLifecycleOwner, FunctionObserverAdapter(8, ResultObserver(this, 1)))

        viewModel.searchJob.observe(viewLifecycleOwner, FunctionObserverAdapter(8, ResultObserver(this, 2)))
    }

    /**
     * Reads the span count fresh from resources and replaces the grid. The pagination listener is
     * then re-created, because it holds the layout manager it was built with.
     */
    fun setupLayoutManager() {
        val spanCount = resources.getInteger(R.integer.search_column)
        recyclerView?.let { rv ->
            rv.layoutManager =
                GridLayoutManager(requireContext(), spanCount).apply {
                    spanSizeLookup = FullWidthSpanLookup(spanCount, 6, this@CategoryFragment)
                }
        }
        recyclerView?.apply {
            scrollListener?.let { removeOnScrollListener(it) }
            addOnScrollListener(object : PaginationScrollListener(layoutManager as GridLayoutManager) {
                // The last row in view publishes the next page of the category's posts.
                override fun loadMoreItems() = viewModel.applyPageState()
            }.also { scrollListener = it })
        }
    }

    /**
     * Each post gets a view type. Category -2 gives 66 and 22 gives 10. Otherwise a large screen
     * or more than one column gives 89. A one-column phone gives the first row 70 if it has video,
     * else 69, and later rows 75 or 65.
     */
    fun buildItemList(result: UiState): MutableList<ViewItem> {
        return result.items
            .mapIndexed { index, item ->
                // View types of the category list
                val itemType1 = when (categoryId) {
                    -2 -> 66
                    22 -> 10
                    else -> if (this.isLargeScreen || resources.getInteger(R.integer.search_column) > 1) {
                        89
                    } else if (index == 0) {
                        if (item.post.hasVideo()) 70 else 69
                    } else {
                        if (item.post.hasVideo()) 75 else 65
                    }
                }
                Triple(index, item, itemType1)
            }
            .let { triples ->
                triples.mapTo(mutableListOf()) { (_, item, itemType) ->
                    ViewItem(itemType, item, null, null)
                }
            }
            .let { items ->
                try {
                    // Example with interval 6, start 6, 20 posts, two ad ids and no repeat: posts
                    // 7-20 split into chunks of 6, 6 and 2. The first two chunks get ads with
                    // placeholder ids -6 and -12, and the third gets none, giving 22 rows. With
                    // repeat, the third chunk reuses the first ad id. A start past the list size
                    // throws, and the catch returns the rows without ads.
                    result.adsSettings?.let { settings ->
                        if (!settings.adIds.isNullOrEmpty()) {
                            val interval = settings.interval ?: 6
                            val startPoint = settings.start ?: 6

                            // An ad is put in front of every chunk of posts after the start point
                            val adsList = items.subList(startPoint, items.size)
                                .chunked(interval)
                                .mapIndexed { chunkIndex, chunk ->
                                    val adId = settings.adIds!![chunkIndex.mod(settings.adIds!!.size)]
                                    // Ad ids run out after one pass unless repeat is true; the
                                    // modulo keeps the index in range, and the non-empty check
                                    // keeps the divisor nonzero.
                                    if (chunkIndex < settings.adIds!!.size || settings.repeat == true) {
                                        chunk.toMutableList().apply {
                                            add(
                                                0, ViewItem(
                                                    when (adId.format) {
                                                        "native" -> 81
                                                        else -> 96
                                                    },
                                                    TermFeedItem(
                                                        TermPost(-(chunkIndex * interval + startPoint).toLong())
                                                    ),
                                                    adId,
                                                    adProvider
                                                )
                                            )
                                        }
                                    } else chunk
                                }.flatten()

                            items.subList(0, startPoint).toMutableList().apply {
                                addAll(adsList)
                            }
                        } else items
                    } ?: items
                } catch (e: Exception) { items }
            }
            .let { feedItems ->
                val list = feedItems.toMutableList()
                // A type-95 row with a zero-id placeholder post is added at the end while more
                // pages remain.
                if (result.hasMoreItems) {
                    list.add(
                        ViewItem(
                            95, TermFeedItem(
                                TermPost(0L)
                            ),
                            null,
                            null
                        )
                    )
                }
                list
            }
    }

    /**
     * Does nothing before onViewCreated. The duration is whole seconds, so 12,500 ms since onReset
     * reports 12.
     */
    fun trackScreenView() {
        if (this::viewModel.isInitialized) {
            val locale = Locale.getDefault()
            val path = java.lang.String.format(
                locale,
                "category/%d/%s",
                Integer.valueOf(this.categoryId),
                this.categoryName
            )
            viewModel.trackPostClick(
                postId = 0L,
                categoryId = categoryId.toString(),
                categoryName = categoryName,
                postTitle = path,
                currentUrl = path,
                cleanUrl = path,
                pageType = "category",
                sourceId = (SystemClock.elapsedRealtime() - viewStartTime) / 1000
            )
        }
    }

}
