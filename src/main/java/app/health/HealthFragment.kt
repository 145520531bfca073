/*
 * Shows a health category feed as a list of sections, filled by a fragment-scoped PostsViewModel
 * that onViewCreated observes, and sends taps on posts to HomeActivity navigation, the shared
 * audio and video view models, sharing and comments. The binding exists only between onCreateView
 * and onDestroyView, and the lateinit view models, adapter and refresh layout are assigned only in
 * onViewCreated, so any callback that reaches them earlier throws. onViewCreated adds one
 * layout-change listener to the overlay views and onDestroyView removes that same instance. Video
 * playback is gated by isActiveTab, which onVideoHidden, onVideoResumed and onPlayingChanged flip,
 * and by the parent container's own permission.
 */
package app.health

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.analytics.RegistrationAnalytics
import app.container.AppContainer
import app.audio.AudioPlayerViewModel
import app.ui.binding.VideoPlayerBinding
import callbacks.TrackingCallback
import com.bumptech.glide.Glide
import com.alsavio.custom.VideoActivity
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.golang.asPostAuthorJoin
import com.lorlevex.news.server.json.top.SimplePost
import com.lorlevex.news.view.TapFriendlySwipeRefreshLayout
import app.feed.PlayablePost
import util.DeviceUtils
import app.home.CategoryNavigationInfo
import app.home.OnboardingViewModel
import app.home.PopListener
import app.home.VideoContainer
import homefeed.DetailOrigin
import app.article.ScrollProgressListener
import com.lansano.otpublishers.headless.UI.TVUI.fragments.HomeLayoutChangeListener
import listeners.PostActionListener
import app.podcast.FunctionObserverAdapter
import app.util4.AppUtils.Companion.pauseAndRefreshItem
import app.dispatch2.SingleResultCallback
import app.util2.ResumePauseObserver
import app.util2.SwipeGestureListener
import app.util2.AppUtils
import app.player2.PlayerViewModel
import app.player2.PlaybackSettingsViewModel
import app.ui.videoplayer.BaseVideoViewHolder
import androidx.viewbinding.ViewBindings as ViewFinder

class HealthFragment : Fragment(), ResettableConfig, PostActionListener, VideoContainer, PopListener {

    /**
     * Starts at 0 and is set to 53 in onCreate; defaultConfig reports it as the primary category.
     */
    var categoryId: Int = 0
    lateinit var trackingRepository: d_2
    var feedViewModel: OnboardingViewModel? = null
    lateinit var homeHealthViewModel: PostsViewModel
    lateinit var sectionViewModel: PostEngagementViewModel
    lateinit var audioViewModel: AudioPlayerViewModel
    /**
     * Set by onReset; trackPageView reports whole seconds since this mark, and while it is still
     * 0L that figure is the full elapsedRealtime.
     */
    var startTime: Long = 0L
    var sectionPosition: Int = 0
    var isTablet: Boolean = false
    /**
     * Non-null only from onCreateView to onDestroyView, so setupRecyclerView and onPopCompleted,
     * which use binding!!, must run inside that window.
     */
    var binding: VideoPlayerBinding? = null
    var toast: Toast? = null
    lateinit var postTracker: SingleResultCallback
    lateinit var edsSectionAdapter: EdsComponentAdapter
    lateinit var refreshLayout: TapFriendlySwipeRefreshLayout
    lateinit var layoutManager: LinearLayoutManager
    lateinit var videoViewModel: PlayerViewModel
    lateinit var videoListConfig: PlaybackSettingsViewModel
    /**
     * One of the conditions in isPlaybackAllowed: true after onVideoHidden, false after
     * onVideoResumed, and otherwise mirrors onPlayingChanged.
     */
    var isActiveTab: Boolean = false
    /**
     * Kept as a field so onDestroyView removes exactly the instance that onViewCreated added to
     * each overlay view.
     */
    var layoutChangeListener: View.OnLayoutChangeListener? = null
    var lastSharedPostId = 0L
    /**
     * Remembers the gesture listener attached by the last setupRecyclerView call so the next
     * rebuild can detach it first.
     */
    private var swipeGesture: SwipeGestureListener? = null

    val trackingSource = "AcmeWellness"

    /**
     * Looked up by a post's instanceId to hand its sibling posts to the detail screen; a missing
     * key yields an empty list.
     */
    var postsByInstanceId: Map<String, List<Post>> = emptyMap()

    /**
     * Registered in a field initializer so registration happens at construction, as the Activity
     * Result API requires it before the fragment is started.
     */
    val shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeRefreshListener(this, 0))

    /**
     * toInt() keeps only the low 32 bits of the Long id; nothing happens if feedViewModel is still
     * null.
     */
    override fun onCategorySelected(categoryId: Long, categoryName: String) {
        val navInfo = CategoryNavigationInfo(categoryId.toInt(), title = categoryName)
        feedViewModel?.setPopupState(navInfo)
    }

    /**
     * Records a page view for the section first, then opens the detail screen with the post's
     * siblings; the tap is ignored unless the host is a HomeActivity.
     */
    override fun onSectionPostClicked(sectionType: String, post: Post) {
        trackPageView(sectionType)
        (activity as? HomeActivity)?.let {
            it.openDetailFragment(
                post.userId,
                false,
                false,
                String.format("Health"),
                post.postLink,
                true,
                postsByInstanceId[post.instanceId] ?: emptyList(),
                origin = DetailOrigin
            )
        }
    }

    /**
     * Wraps the post with its authors and square thumbnail and hands it to the activity-scoped
     * audio model; the start time, full volume and play call run only if a player exists after
     * play().
     */
    override fun onSectionPostOpened(sectionType: String, post: Post) {
        postTracker.trackButtonClick(post.userId, "AudioButton", "Audio")
        val wrapper = PostWrapper(post.asPostEntity())
        wrapper.authors = post.authors.asPostAuthorJoin()
        wrapper.thumbnailUrl = post.thumbnail?.square
        audioViewModel.play(wrapper, wrapper.thumbnailUrl, false)
        if (audioViewModel.player != null) {
            audioViewModel.playStartTime = SystemClock.elapsedRealtime()
            audioViewModel.player?.volume = 1.0f
            audioViewModel.player?.play()
        }
    }

    /**
     * The chooser is started through shareLauncher so its result returns to this fragment's
     * callback, and lastSharedPostId is set before that launch.
     */
    override fun onSimplePostClicked(post: SimplePost) {
        postTracker.trackButtonClick(post.postId, "ShareButton", "Share")
        lastSharedPostId = post.postId
        val title = post.title
        val link = post.link
        context?.getString(R.string.download_title)
        val chooser = Intent.createChooser(AppUtils.createShareIntentPlain(title, link), null)
        shareLauncher.launch(chooser)
    }

    /**
     * Records the comment click, then opens comments with the post's list position; hosts other
     * than HomeActivity ignore it.
     */
    override fun onSimplePostPositioned(post: SimplePost, position: Int) {
        postTracker.trackButtonClick(post.postId, "CommentButton", "Comment")
        (activity as? HomeActivity)?.openComments(post.postId, post.link, post.title, position)
    }

    override fun onReset() {
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * Acts only on a BaseVideoViewHolder whose item is a Post, opening the same detail screen as
     * onSectionPostClicked but without recording a page view.
     */
    override fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {
        val post = (viewHolder as? BaseVideoViewHolder)?.item as? Post ?: return
        (activity as? HomeActivity)?.let {
            it.openDetailFragment(
                post.userId,
                false,
                false,
                String.format("Health"),
                post.postLink,
                true,
                postsByInstanceId[post.instanceId] ?: emptyList(),
                origin = DetailOrigin
            )
        }
    }

    /**
     * For video holders, hasTrailer is true only when trailerVideoUrl is non-null and non-empty;
     * for example, a null or empty URL gives false.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is BaseVideoViewHolder) {
            val item = viewHolder.item
            val hasTrailer = item?.trailerVideoUrl?.isNotEmpty() == true
            videoViewModel.setPost("home", item, hasTrailer)
            (activity as? VideoActivity)?.mediaItem = null
            videoViewModel.player?.play()
        }
        // Runs for every holder type; absoluteAdapterPosition can be RecyclerView.NO_POSITION
        // (-1), the value onVideoHidden checks for.
        edsSectionAdapter.setCurrentPosition(viewHolder.absoluteAdapterPosition)
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        isActiveTab = isPlaying
    }

    /**
     * Uses homeHealthViewModel and edsSectionAdapter, so it needs onViewCreated to have run; the
     * list is rebuilt with a fresh layout manager for the new tablet flag.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        activity?.let {
            isTablet = DeviceUtils.isTablet(it)
            homeHealthViewModel.isTablet.value = isTablet
            edsSectionAdapter.useThumbnails = isTablet
            setupRecyclerView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observes the fragment's own lifecycle, not the view lifecycle, so it lasts across view
        // recreation.
        lifecycle.addObserver(ResumePauseObserver())
        categoryId = 53
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isTablet = DeviceUtils.isTablet(requireActivity())
        val view = inflater.inflate(R.layout.fragment_health, container, false)
        val progressBarLayout = ViewFinder.findChildViewById<FrameLayout>(view, R.id.progress_bar_layout) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.progress_bar_layout)}"
        )
        val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, R.id.recycler_view) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.recycler_view)}"
        )
        val refreshLayout = ViewFinder.findChildViewById<TapFriendlySwipeRefreshLayout>(view, R.id.refresh_layout) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.refresh_layout)}"
        )
        // Later code casts binding.content to RecyclerView and binding.overlay to
        // TapFriendlySwipeRefreshLayout.
        binding = VideoPlayerBinding(view as ConstraintLayout, progressBarLayout, recyclerView, refreshLayout)
        return view
    }

    /**
     * Listeners are removed while the activity is still reachable, and the binding is dropped
     * afterward so the fragment holds no destroyed views.
     */
    override fun onDestroyView() {
        val targetActivity = activity
        overlayViewIds.forEach { id ->
            targetActivity?.findViewById<View?>(id)?.removeOnLayoutChangeListener(layoutChangeListener)
        }
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentActivity = activity ?: return
        // Despite its name, width holds the display density; screenWidth is the larger side in dp,
        // e.g. 1080x2400 px at 2.625 gives max(411.4, 914.3) = 914.3.
        val width = resources.displayMetrics.density
        val screenWidth = (resources.displayMetrics.widthPixels / width).coerceAtLeast(
            resources.displayMetrics.heightPixels / width
        )
        val container = AppContainer.appHelper.getInstance()

        trackingRepository = container.consentState
        videoListConfig = container.playbackSettings

        // Activity-scoped, so other fragments of the same activity get this same instance.
        feedViewModel = ViewModelProvider(currentActivity)[OnboardingViewModel::class.java]

        // Fragment-scoped; the tablet flag is set before observers attach, and using
        // viewLifecycleOwner drops them when the view is destroyed.
        homeHealthViewModel = ViewModelProvider(this, AppViewModelFactory(8))[PostsViewModel::class.java]
        homeHealthViewModel.isTablet.value = isTablet
        homeHealthViewModel.sections.observe(viewLifecycleOwner, FunctionObserverAdapter(5, HomeResultHandler(this, 0)))
        homeHealthViewModel.loadState.observe(viewLifecycleOwner, FunctionObserverAdapter(5, HomeResultHandler(this, 1)))

        (binding!!.overlay as TapFriendlySwipeRefreshLayout).setOnRefreshListener(HomeRefreshListener(this, 1))
        sectionViewModel = ViewModelProvider(this, AppViewModelFactory(9))[PostEngagementViewModel::class.java]
        // Audio and video models are activity-scoped, so playback state is shared beyond this
        // fragment.
        audioViewModel = ViewModelProvider(requireActivity())[AudioPlayerViewModel::class.java]
        videoViewModel = ViewModelProvider(requireActivity())[PlayerViewModel::class.java]
        postTracker = SingleResultCallback(trackingRepository, TrackingCallback(this, 27))
        // The adapter must exist before setupRecyclerView attaches it; Glide.with(this) ties image
        // loads to this fragment's lifecycle.
        edsSectionAdapter = EdsComponentAdapter(screenWidth, Glide.with(this), videoListConfig, this, this, isTablet)
        setupRecyclerView()

        layoutChangeListener = HomeLayoutChangeListener(this, 4)
        val targetAct = requireActivity()
        // Overlay IDs absent from the activity layout are skipped by the safe call.
        overlayViewIds.forEach { id ->
            targetAct.findViewById<View?>(id)?.addOnLayoutChangeListener(layoutChangeListener)
        }

        // Posted so the runnable runs on a later main-thread turn, not inside onViewCreated.
        view.post(HomeRefreshRunnable(this, 0))

        // Stored for onPopRequested, which posts work to this layout.
        refreshLayout = binding!!.overlay as TapFriendlySwipeRefreshLayout
        refreshLayout.setOnRefreshListener(HomeRefreshListener(this, 2))
    }

    override fun onPopCompleted() {
        // Scrolls to position 0 through the layoutManager made by the latest setupRecyclerView
        // call.
        layoutManager.smoothScrollToPosition(binding!!.content as RecyclerView, RecyclerView.State(), 0)
    }

    fun trackPageView(sectionType: String) {
        // An empty sectionType falls back to the session's page path. Otherwise "news"
        // becomes "health/news".
        val path = if (sectionType.isEmpty()) "" else "health/$sectionType"
        val urlPrefix = if (path.isEmpty()) RegistrationAnalytics.sessionAttributesKey else path
        // Elapsed time is integer seconds, e.g. 12,345 ms since startTime reports 12.
        trackingRepository.s(
            -1L,
            "",
            "53",
            trackingSource,
            "",
            "",
            "",
            "",
            "",
            trackingSource,
            (SystemClock.elapsedRealtime() - startTime) / 1000,
            sectionPosition,
            trackingSource,
            "category",
            null,
            urlPrefix
        )
    }

    fun setupRecyclerView() {
        // A fresh LayoutManager is made on every rebuild, and the field is updated so
        // onPopCompleted scrolls through the current one.
        // The screen's content view is its section list.
        val list = binding!!.content as RecyclerView
        this.layoutManager = LinearLayoutManager(list.context)
        list.layoutManager = this.layoutManager
        list.adapter = edsSectionAdapter
        // Detaching the old listener from both touch and scroll lists keeps exactly one gesture
        // listener attached after repeated rebuilds.
        swipeGesture?.let {
            list.removeOnItemTouchListener(it)
            list.removeOnScrollListener(it)
        }
        val gesture = SwipeGestureListener()
        swipeGesture = gesture
        gesture.pointerId = -1
        list.apply {
            addOnItemTouchListener(gesture)
            addOnScrollListener(gesture)
        }
        list.apply {
            // setOnScrollChangeListener replaces any earlier listener, so no removal is needed
            // here.
            setOnScrollChangeListener(ScrollProgressListener(this@HealthFragment, 1))
        }
    }

    override fun defaultConfig(): PageTrackingAttributes = PageTrackingAttributes(
        primary_category = categoryId.toString(),
        primary_category_name = trackingSource,
        page_type = "category"
    )

    // Pads the list bottom by the visible navigation bar plus the tallest visible overlay view
    fun updateBottomPadding() {
        val act = activity ?: return
        val nav = act.findViewById<View?>(R.id.bottom_navigation)?.takeIf { it.visibility == View.VISIBLE }?.height ?: 0
        val overlayIds = listOf(R.id.subscription_notice, R.id.live_alert_container, R.id.home_mini_player)
        val overlayViews = ArrayList<View>()
        for (id in overlayIds) {
            val view = act.findViewById<View?>(id)
            if (view != null) {
                overlayViews.add(view)
            }
        }
        val visibleViews = ArrayList<View>()
        for (element in overlayViews) {
            if (element.visibility == View.VISIBLE) {
                visibleViews.add(element)
            }
        }
        // Example: a visible 168 px navigation bar and visible overlays of 120 and 200 px give 368
        // px of padding; with no overlay visible, only the navigation height is used.
        val maxHeight = visibleViews.maxOfOrNull { it.height } ?: 0
        binding?.content?.setPadding(0, 0, 0, nav + maxHeight)
    }

    override fun onVideoHidden() {
        this.isActiveTab = true
        // -1 means the adapter has no current item, so the player is just paused; otherwise the
        // helper pauses and refreshes that item's view.
        if (edsSectionAdapter.currentPosition() == -1) {
            videoViewModel.player?.pause()
            return
        }
        (binding?.content as RecyclerView?)?.let { recyclerView ->
            videoListConfig.pauseAndRefreshItem(recyclerView, edsSectionAdapter, videoViewModel, true)
        }
    }

    override fun onVideoResumed() {
        isActiveTab = false
        // The player is paused and reset only when isEligibleForPip allows it. Otherwise it is left
        // running.
        if (activity?.let { app.util4.AppUtils.isEligibleForPip(isTablet, it) } == true) {
            videoViewModel.player?.pause()
            videoViewModel.savePosition()
        }
    }

    // Playback needs no fragment in the outside container, an allowing parent, and this tab visible and active
    override fun isPlaybackAllowed(): Boolean {
        val noFullscreen = activity?.supportFragmentManager?.findFragmentById(R.id.fragment_container_outside) == null
        // A null parent makes playback disallowed, and a parent that is not a VideoContainer
        // throws ClassCastException.
        val parentVideoContainer = parentFragment as VideoContainer?
        return noFullscreen && parentVideoContainer != null && parentVideoContainer.isPlaybackAllowed && isVisible && isActiveTab
    }

    override fun shouldConsumeTap(post: PlayablePost, showingTrailer: Boolean): Boolean {
        // The tap is consumed only when the shared player already holds this post with the same
        // trailer flag.
        return videoViewModel.isSamePost(post, showingTrailer)
    }

    override fun onPopRequested() {
        // Posted to the refresh layout so it runs after work already queued on the main thread.
        refreshLayout.post(HomeRefreshRunnable(this, 1))
    }

    override fun onLinkClicked(link: String) {
        (activity as? HomeActivity)?.openWebPage(link, "")
    }

    override fun onIdChanged(id: Long) {
        (activity as? HomeActivity)?.openAuthor(id, null, null, null)
    }

    override fun onPostShared(postTitle: String, postUrl: String, focus: Boolean) {
        (activity as? HomeActivity)?.shareVideo(postTitle, postUrl, focus)
    }

    override fun attachPlayerView(playerView: PlayerView) {
        // Setting null first forces a rebind, as PlayerView ignores setPlayer with the player it
        // already holds.
        playerView.player = null
        playerView.player = videoViewModel.player
    }

    companion object {
        // Views whose layout changes are observed while the view exists
        val overlayViewIds = listOf(R.id.bottom_navigation, R.id.subscription_notice, R.id.live_alert_container, R.id.home_mini_player)
    }
}
