/*
 * Shows the home feed list for one category and turns each interaction on it into analytics,
 * navigation or playback. onCreate reads the category id and name from the arguments.
 * onViewCreated then takes shared settings from the app container, gets activity-scoped player
 * view models and a fragment-scoped feed view model, builds the adapter and wires the
 * RecyclerView. The adapter and list call back through the listener interfaces implemented here,
 * which log events, call into HomeActivity, start audio or push a vertical video fragment. Video
 * playback depends on isPlaybackAllowed, which combines the parent container's answer with this
 * fragment's visibility and the isVideoVisible flag that playback callbacks keep updating.
 */
package app.home2

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.alsavio.custom.VideoActivity
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.golang.asPostAuthorJoin
import com.lorlevex.news.server.json.top.SimplePost
import app.article.ItemType
import app.analytics.PageTrackingAttributes
import app.analytics.RegistrationAnalytics
import app.analytics.ResettableConfig
import app.audio.AudioPlayerViewModel
import app.background.AppPreferences
import app.feed.PlayablePost
import app.home.MoreLinkListener
import app.home.PopListener
import app.home.VerticalVideoFragment
import app.home.VideoContainer
import listeners.PostActionListener
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import app.ui.binding.MultiLayoutBinding
import app.ui.videoplayer.BaseVideoViewHolder
import app.util2.AppUtils as UtilAppUtils
import app.util2.ResumePauseObserver
import app.util2.SwipeGestureListener
import app.util4.AppUtils
import app.videolist.VideoListHelper
import app.dispatch2.SingleResultCallback
import app.homesettings.SettingsViewModelFactory as AppPreferencesFactory
import app.container.AppContainer
import app.signup.ObserverAdapter
import app.home2.CategoryViewModel as FeedViewModel
import app.home2.UiState as FeedUiState
import androidx.lifecycle.Observer
import app.account.ClickHandler
import app.article.ScrollProgressListener
import util.DeviceUtils

class HomeFeedFragment : Fragment(), VideoContainer, PostActionListener, ResettableConfig,
    PopListener {
    /**
     * Created in onViewCreated with a factory keyed by categoryName, so the arguments must already
     * have been read in onCreate.
     */
    lateinit var viewModel: FeedViewModel
    internal lateinit var recyclerView: RecyclerView
    var binding: MultiLayoutBinding? = null
    /**
     * Stays 0 and "" when no arguments are supplied; both feed the tracking attributes and the
     * section-view event.
     */
    private var categoryId = 0
    private var categoryName = ""
    /**
     * Null until onViewCreated; callers use safe calls or return early, so callbacks that arrive
     * before then do nothing.
     */
    var adapter: EdsNodeAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Kept so that setupRecycler can remove the previous instance before it adds a fresh one.
     */
    private var touchGestureListener: SwipeGestureListener? = null
    private var analyticsHelper: d_2? = null
    private var analytics: SingleResultCallback? = null
    var toast: Toast? = null
    var lastPostId: Long = 0L
    /**
     * Set by onReset; trackSectionView reports the seconds since this stamp. While it is still 0,
     * that figure is the seconds since boot.
     */
    private var lastInteractionTime = 0L
    /**
     * Sent as the position argument of every section-view event; internal visibility lets other
     * code in the module set it.
     */
    internal var sectionPosition = 0
    private lateinit var videoListConfig: PlaybackSettingsViewModel
    /**
     * Holds the DeviceUtils.isTablet result, not page visibility. It is refreshed on configuration
     * changes and passed to the view model, the adapter's autoplay, and the picture-in-picture
     * check.
     */
    private var pageVisible = false
    /**
     * Written by onPlayingChanged, onVideoHidden and onVideoResumed; isPlaybackAllowed returns
     * true only while it is true.
     */
    private var isVideoVisible = false
    private var playerViewModel: PlayerViewModel? = null
    private var videoViewModel: AudioPlayerViewModel? = null
    private lateinit var prefs: AppPreferences
    var swipeRefresh: SwipeRefreshLayout? = null
    var hasLoaded = false
    /**
     * Looked up by instance id in openPostDetail; an unknown id passes an empty list.
     */
    var commentsByInstance: Map<String, List<Post>> = emptyMap()

    companion object {

        // "top" becomes "home/top". An empty path stays empty, so callers can chain ifEmpty to
        // supply a fallback.
        fun prefixHomePath(path: String): String {
            return if (path.isNotEmpty()) "home/$path" else ""
        }

        // Walks each visible row of the outer list that contains a video carousel. It checks
        // whether that carousel overlaps the outer list on screen, then measures how much of each
        // carousel child is visible. In a visible carousel, children more than half visible get
        // onVideoHidden. All other children, including every child of an off-screen carousel, get
        // onVideoResumed.
        fun updateCarouselPlayback(fragment: HomeFeedFragment) {
            val recyclerView = fragment.recyclerView
            for (i in 0 until recyclerView.childCount) {
                val parentView = fragment.recyclerView.getChildAt(i)
                val carouselRecycler: RecyclerView? =
                    parentView.findViewById(R.id.rv_video_carousel)
                // Rows without a carousel view are skipped.
                if (carouselRecycler == null) continue
                val rect = Rect()
                carouselRecycler.getGlobalVisibleRect(rect)
                val outerRecyclerHitRect = Rect()
                fragment.recyclerView.getGlobalVisibleRect(outerRecyclerHitRect)
                // intersect overwrites outerRecyclerHitRect with the overlap and returns false
                // when there is none. The height check excludes a carousel clipped to zero height.
                val isCarouselVisibleInParent =
                    outerRecyclerHitRect.intersect(rect) && rect.height() > 0
                for (j in 0 until carouselRecycler.childCount) {
                    val child = carouselRecycler.getChildAt(j)
                    val nodeHolder =
                        carouselRecycler.getChildViewHolder(child) as? NodeViewHolder ?: continue

                    if (isCarouselVisibleInParent) {
                        val rvHitRect = Rect()
                        fragment.recyclerView.getHitRect(rvHitRect)

                        val childVisibleRect = Rect()
                        child.getLocalVisibleRect(childVisibleRect)
                        val childFullRect = Rect(0, 0, child.width, child.height)
                        val intersectRect = Rect()
                        // Share of the child's area that is currently on screen
                        val col: Float
                        // Example: a 200x100 child with a local visible rect of (0,0,200,60) gives
                        // 12000 / 20000 = 0.6, which exceeds 0.5. With no overlap the share is 0.
                        if (Rect.intersects(childFullRect, childVisibleRect)) {
                            intersectRect.set(
                                maxOf(childFullRect.left, childVisibleRect.left),
                                maxOf(childFullRect.top, childVisibleRect.top),
                                minOf(childFullRect.right, childVisibleRect.right),
                                minOf(childFullRect.bottom, childVisibleRect.bottom),
                            )
                            val intersectedArea = intersectRect.width() * intersectRect.height()
                            val totalArea = childFullRect.width() * childFullRect.height()
                            col = intersectedArea.toFloat() / totalArea
                        } else {
                            col = 0f
                        }
                        if (col > 0.5f) {
                            nodeHolder.onVideoHidden()
                            continue
                        }
                    }
                    nodeHolder.onVideoResumed()
                }
            }
        }
    }

    /**
     * Reads categoryId and categoryName on every call, so the lambda given to SingleResultCallback
     * always reports the current values.
     */
    override fun defaultConfig(): PageTrackingAttributes = PageTrackingAttributes(
        post_id = 0L,
        primary_category = categoryId.toString(),
        primary_category_name = categoryName,
        title = "Home",
        current_url = "Home",
        page_type = "home",
    )

    /**
     * Returns false when the player view model is absent; otherwise it depends on whether that
     * model already holds this post in the same trailer mode.
     */
    override fun shouldConsumeTap(post: PlayablePost, showingTrailer: Boolean): Boolean {
        return playerViewModel?.isSamePost(post, showingTrailer) == true
    }

    /**
     * Playback is blocked while any fragment occupies fragment_container_outside, when there is no
     * parent fragment, or when the parent refuses it.
     */
    override fun isPlaybackAllowed(): Boolean {
        val overlaySheetVisible =
            activity?.supportFragmentManager?.findFragmentById(R.id.fragment_container_outside) != null
        val parentContainer = parentFragment as VideoContainer?
        return !overlaySheetVisible && parentContainer != null &&
            parentContainer.isPlaybackAllowed() && isVisible && isVideoVisible
    }

    override fun attachPlayerView(playerView: PlayerView) {
        // Clearing the player first makes the view rebind even when the shared player is the same
        // instance, because PlayerView skips assigning an identical player.
        playerView.player = null
        playerView.player = playerViewModel?.player
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment has no activity, nothing below is initialised.
        if (activity == null) return
        val container = AppContainer.appHelper.getInstance()
        analyticsHelper = container.consentState
        videoListConfig = container.playbackSettings
        prefs = container.sharedPrefs
        // Scoped to the activity, so every fragment in the same activity gets the same model
        // instances.
        videoViewModel = ViewModelProvider(requireActivity())[AudioPlayerViewModel::class.java]
        playerViewModel = ViewModelProvider(requireActivity())[PlayerViewModel::class.java]

        recyclerView = view.findViewById(R.id.list_news_top)
        viewModel = ViewModelProvider(
            this,
            AppPreferencesFactory(categoryName),
        )[FeedViewModel::class.java]
        pageVisible = DeviceUtils.isTablet(requireActivity())
        viewModel.tabletMode.value = pageVisible

        val supportImageView = pageVisible
        val aImageView = Glide.with(this)
        // The adapter must exist before setupRecycler, which installs it on the list.
        adapter = EdsNodeAdapter(1f, aImageView, videoListConfig, this, this, supportImageView)
        setupRecycler()

        // Each state emission only stops the pull-to-refresh spinner.
        viewModel
            .uiState
            .observe(viewLifecycleOwner, Observer(::onUiStateChanged))

        if (analyticsHelper != null) {
            // The wrapper exists only when the container supplies a consent state. Otherwise
            // analytics stays null and every trackButtonClick call is skipped.
            analytics = SingleResultCallback(analyticsHelper!!) { defaultConfig() }
        }

        // binding is non-null only between onCreateView and onDestroyView, so this must run within
        // that window.
        swipeRefresh = binding!!.menuList as SwipeRefreshLayout
        swipeRefresh?.setOnRefreshListener(PullRefreshHandler(this))

        binding!!.let { mainBinding ->
            val parent = mainBinding.divider as ConstraintLayout
            parent.findViewById<Button>(R.id.bt_retry)
                .setOnClickListener(ClickHandler(this, 28))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, because onCreate runs once per instance.
        lifecycle.addObserver(ResumePauseObserver())

        arguments?.let {
            // getInt falls back to 0 when the key is missing.
            categoryId = it.getInt("category_id")
            categoryName = it.getString("category_name", "")
        }
    }

    fun getPrefs(): AppPreferences = prefs

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = MultiLayoutBinding.inflateNewsTop(inflater, container)
        return binding!!.rootView as FrameLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding on to views that have been
        // destroyed.
        binding = null
    }

    /**
     * The Long id is narrowed to Int for the parent; values outside the Int range wrap.
     */
    override fun onCategorySelected(categoryId: Long, categoryName: String) {
        (parentFragment as? MoreLinkListener)?.onMoreLinkSelected(categoryId.toInt(), categoryName)
    }

    /**
     * Sends a horizontal-scroll event through the wrapped session, with the section type and the
     * attributes built by the wrapper's config provider, which is defaultConfig.
     */
    override fun onSectionSelected(sectionType: String) {
        analytics?.let { tracker ->
            (tracker.session as d_2).n(
                "HorizontalScroll",
                "HomePageScroll",
                sectionType,
                null,
                null,
                null,
                (tracker.configProvider as Function0<*>).invoke() as PageTrackingAttributes,
            )
        }
    }

    /**
     * Reports elapsed time in whole seconds by integer division: 4500 ms becomes 4. An empty
     * section type becomes an empty path, so the registration session key is sent instead.
     */
    fun trackSectionView(sectionType: String) {
        analyticsHelper?.s(
            -1L,
            "",
            categoryId.toString(),
            categoryName,
            "",
            "",
            "",
            "",
            "",
            "Home",
            (SystemClock.elapsedRealtime() - lastInteractionTime) / 1000,
            sectionPosition,
            "Home",
            "home",
            null,
            prefixHomePath(sectionType).ifEmpty { RegistrationAnalytics.sessionAttributesKey },
            null,
        )
    }

    /**
     * Records the post id and logs the share. It wraps a plain-text share intent in a chooser with
     * no title and launches it; the result goes to a PullRefreshHandler.
     */
    override fun onSimplePostClicked(post: SimplePost) {
        lastPostId = post.postId
        analytics?.trackButtonClick(post.postId, "ShareButton", "Share")

        context?.getString(R.string.download_title)

        var shareIntent = UtilAppUtils.createShareIntentPlain(post.title, post.link)

        shareIntent =
            Intent.createChooser(shareIntent, null)

        shareLauncher.launch(shareIntent)
    }

    /**
     * Registered in a property initializer, so registration happens at construction, before the
     * fragment starts, as the activity result API requires.
     */
    private val shareLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PullRefreshHandler(this))

    /**
     * Logs the comment tap, then asks HomeActivity to open comments with the post's id, link,
     * title and the given id.
     */
    override fun onSimplePostPositioned(post: SimplePost, id: Int) {
        analytics?.trackButtonClick(post.postId, "CommentButton", "Comment")
        (activity as? HomeActivity)?.openComments(post.postId, post.link, post.title, id)
    }

    override fun onLinkClicked(link: String) {
        // The regex needs seven digits at the end, optionally followed by a query.
        // ".../1234567?x=1" opens post 1234567. Eight trailing digits "12345678" match their last
        // seven, "2345678". Six digits do not match, so the link opens as a URL.
        val match = Regex("(\\d{7})(?:\\?.*)?$").find(link)
        val instanceId = match?.groupValues?.get(1)
        if (instanceId != null) {
            openPostDetail(instanceId.toLong(), "", link, "")
        } else {
            (activity as? HomeActivity)?.openUrl(link, "")
        }
    }

    override fun onUrlClicked(url: String) {
        (activity as? HomeActivity)?.openUrl(url, "")
    }

    override fun onPostShared(postTitle: String, postUrl: String, featured: Boolean) {
        (activity as? HomeActivity)?.sharePost(postTitle, postUrl, featured)
    }

    /**
     * Uses post.userId as the post id and passes the prefixed section path as the navigation
     * source before logging the section view.
     */
    override fun onSectionPostClicked(sectionType: String, post: Post) {
        openPostDetail(
            post.userId,
            post.instanceId,
            post.postLink,
            prefixHomePath(sectionType),
        )
        trackSectionView(sectionType)
    }

    /**
     * Builds a PostWrapper with authors and the square thumbnail and hands it to the audio view
     * model. If that model has a player, it stamps the start time and plays at full volume.
     */
    override fun onSectionPostOpened(sectionType: String, post: Post) {
        analytics?.trackButtonClick(post.userId, "AudioButton", "Audio")
        val postEntity = post.asPostEntity()

        val postWrapper = PostWrapper(postEntity).apply {
            authors = post.authors.asPostAuthorJoin()
            thumbnailUrl = post.thumbnail?.square
        }

        videoViewModel?.play(postWrapper, postWrapper.thumbnailUrl, true, prefixHomePath(sectionType))

        if (videoViewModel?.player != null) {
            videoViewModel?.playStartTime = SystemClock.elapsedRealtime()
            videoViewModel?.player?.setVolume(1f)
            videoViewModel?.player?.play()
        }
    }

    /**
     * A focusedIndex of -1 means no row has focus, so the shared player is paused directly.
     * Otherwise the helper pauses and refreshes the focused row.
     */
    override fun onVideoHidden() {
        val currentAdapter = adapter ?: return
        val oldIndex = currentAdapter.focusedIndex
        isVideoVisible = true

        if (oldIndex == -1) {
            playerViewModel?.player?.pause()
        } else {
            VideoListHelper.pauseAndRefreshItem(
                videoListConfig,
                recyclerView,
                currentAdapter,
                playerViewModel,
                true,
            )
        }
    }

    override fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {
        val post = (viewHolder as BaseVideoViewHolder).item
        if (post != null) {
            openPostDetail(post.id, "", post.url, "")
        }
    }

    /**
     * For video holders, the player model receives the item with a trailer flag that is true when
     * the trailer URL is non-empty, then playback starts. Any holder's position becomes
     * focusedIndex; a holder with no position stores -1, which onVideoHidden treats as no focus.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is BaseVideoViewHolder) {
            playerViewModel?.setPost("home", viewHolder.item, !TextUtils.isEmpty(viewHolder.item?.trailerVideoUrl))
            (activity as? VideoActivity)?.attachPlayerView(null)
            playerViewModel?.player?.play()
        }
        adapter?.let { it.focusedIndex = viewHolder.absoluteAdapterPosition }
    }

    /**
     * Pauses and saves the position only when the picture-in-picture check passes for the current
     * tablet flag.
     */
    override fun onVideoResumed() {
        isVideoVisible = false
        if (AppUtils.isEligibleForPip(pageVisible, requireActivity())) {
            playerViewModel?.player?.pause()
            playerViewModel?.savePosition()
        }
    }

    /**
     * With a connection, audio plays through HomeActivity, using an empty URL when the post has no
     * audio. Offline, it falls back to onSectionPostOpened, which plays through the audio view
     * model.
     */
    override fun onPostSelected(sectionType: String, post: Post) {
        trackSectionView(sectionType)
        val hasInternet = UtilAppUtils.hasInternetConnection(requireContext())
        if (hasInternet) {
            (activity as? HomeActivity)?.playAudio(
                true,
                post.userId,
                post.audio?.url ?: "",
                mParticleReferrer = prefixHomePath(sectionType),
            )
        } else {
            onSectionPostOpened(sectionType, post)
        }
    }

    /**
     * Adds a VerticalVideoFragment over fragment_container, starting at post.userId. Adding it to
     * the back stack means Back removes it again.
     */
    override fun onPostsLoaded(post: Post, posts: List<Post>) {
        (activity as? HomeActivity)?.let { homeActivity ->
            val fragmentManager = homeActivity.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // Lets the fragment manager reorder and merge operations in this transaction, as the
            // AndroidX fragment API allows.
            transaction.setReorderingAllowed(true)
            val fragment = VerticalVideoFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("inline_mode", false)
                    putLong("initial_post_id", post.userId)
                }
            }
            transaction.add(
                R.id.fragment_container,
                fragment,
                "VerticalShortVideosFragment",
            )
            transaction.addToBackStack("VerticalShortVideosFragment")
            transaction.commit()
        }
    }

    /**
     * Recomputes the tablet flag, pushes it to the view model and the adapter's autoplay, then
     * rebuilds the list wiring.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        activity?.let {
            pageVisible = DeviceUtils.isTablet(it)
            viewModel.tabletMode.value = pageVisible
            adapter?.autoPlay = pageVisible
            setupRecycler()
        }
    }

    override fun onPopCompleted() {
        recyclerView.smoothScrollToPosition(0)
    }

    override fun onPopRequested() {
        // Posting defers the scroll to a later pass of the UI thread's message queue instead of
        // running it inside the current callback.
        swipeRefresh?.post { scrollToTopAndRefresh() }
    }

    private fun onUiStateChanged(uiState: FeedUiState?) {
        swipeRefresh?.isRefreshing = false
    }

    override fun onPlayingChanged(playing: Boolean) {
        isVideoVisible = playing
    }

    override fun onReset() {
        lastInteractionTime = SystemClock.elapsedRealtime()
    }

    /**
     * Safe to call repeatedly: each call installs a new layout manager and clears all item-touch,
     * scroll and attach listeners before adding them again. Clearing also removes the listeners
     * VideoListHelper added, so it reattaches them afterwards. A pointer id of -1 starts the
     * gesture listener with no pointer tracked.
     */
    fun setupRecycler() {
        val currentRecycler = recyclerView
        val context = recyclerView.context

        layoutManager = LinearLayoutManager(context)
        currentRecycler.setLayoutManager(layoutManager)
        currentRecycler.setAdapter(adapter)
        touchGestureListener?.let { currentRecycler.removeOnItemTouchListener(it) }
        currentRecycler.clearOnScrollListeners()
        currentRecycler.clearOnChildAttachStateChangeListeners()
        val swipeGestureListener = SwipeGestureListener()
        touchGestureListener = swipeGestureListener
        swipeGestureListener.pointerId = -1
        currentRecycler.addOnItemTouchListener(swipeGestureListener)
        currentRecycler.addOnScrollListener(swipeGestureListener)
        VideoListHelper.attachScrollListeners(recyclerView, videoListConfig, this, this, true)
        currentRecycler.addOnScrollListener(androidx.recyclerview.widget.ScreenScrollListener(this, 6))
        currentRecycler.setOnScrollChangeListener(ScrollProgressListener(this, 3))
    }

    /**
     * Does nothing outside HomeActivity. Comments for the post come from commentsByInstance by
     * instance id.
     */
    fun openPostDetail(
        postId: Long,
        instanceId: String,
        postLink: String?,
        mParticleReferrer: String,
    ) {
        val homeActivity = activity as? HomeActivity ?: return
        homeActivity.openPost(
            threadId = postId,
            openComments = false,
            showCommentsView = false,
            dataSource = "home",
            post = postLink,
            allPost = false,
            comments = commentsByInstance[instanceId] ?: emptyList(),
            articleType = ItemType.first,
            navigationSource = mParticleReferrer,
        )
    }

    /**
     * Smoothly scrolls the list back to the first item.
     */
    private fun scrollToTopAndRefresh() {
        val manager = layoutManager

        recyclerView.smoothScrollToPosition(0)
    }
}
