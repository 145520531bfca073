/*
 * Hosts a full-screen, page-snapping vertical list of videos in one of two modes. Inline mode
 * shows a list preloaded in an activity-scoped EmbedMediaResult. Normal mode streams posts from a
 * fragment-scoped PostListViewModel. Every holder binds to the one ExoPlayer owned by the
 * activity-scoped PlayerViewModel. Watch time is accumulated per post in currentPost,
 * accumulatedPlayMs and playStartMs, and flushed by reportPlayback whenever the current post
 * changes, playback is left or the view is destroyed. Listeners, handler tasks and the prefetcher
 * set up in onViewCreated are released in onDestroyView, and binding is nulled last.
 */
package app.home

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.RegistrationAnalytics
import app.audio.AudioPlayerViewModel
import bindings.ContentItemBinding
import app.container.AppContainer
import util.DeviceUtils
import app.dortadex.ReloadAction
import app.feed.PlayablePost
import app.navigation.VideoFeedOrigin
import app.network.connectivity.NetworkStateViewModel
import app.network.connectivity.PendingTracker
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import app.util2.ResumePauseObserver
import app.util4.AppUtils
import app.videolist.VideoListHelper
import app.ui.videoplayer.BaseVideoViewHolder
import androidx.viewbinding.ViewBindings as ViewFinder
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.top.SimplePost
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import listeners.PostActionListener

/** Full-screen vertical video feed. */
class VerticalVideoFragment : Fragment(), VideoContainer, PostActionListener {

    /**
     * Set in onCreateView and nulled at the end of onDestroyView; the many binding!! reads assume
     * they run between those two calls.
     */
    @JvmField var binding: ContentItemBinding? = null
    private lateinit var videoViewModel: PlayerViewModel
    private lateinit var networkViewModel: NetworkStateViewModel
    private lateinit var videoListConfig: PlaybackSettingsViewModel
    /**
     * Set to true by onVideoHidden and onPlayingChanged(true), and to false by onVideoResumed and
     * onPlayingChanged(false); isPlaybackAllowed requires it to be true.
     */
    private var resumed: Boolean = false

    private var adapter: ShortVideoAdapter? = null
    private var isTablet: Boolean = false
    /**
     * Registered on the activity's decor view, so it outlives this view unless onDestroyView
     * removes it.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var fragmentCallbacks: HomeBackStackListener? = null
    private var preloader: VideoPrefetcher? = null
    private var pendingTracker: PendingTracker? = null
    /**
     * Holds the feed reload; the posts collector runs it at most once, clearing the field before
     * invoking it, and onDestroyView drops it.
     */
    var deferredAction: Function0<*>? = null

    // ── Analytics playback tracking ─────────────────────────────────
    @JvmField var currentPost: PlayablePost? = null
    /**
     * Watch time already banked for currentPost, in milliseconds; playStartMs is the
     * elapsedRealtime of the running segment, where 0 means no segment is being timed.
     */
    @JvmField var accumulatedPlayMs: Long = 0L
    @JvmField var playStartMs: Long = 0L
    /**
     * The ExoPlayer that playerListener was added to; it is captured once on the first post switch
     * so onDestroyView can remove the same listener.
     */
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null

    /**
     * The single outstanding delayed scroll task, kept so a new request or onDestroyView can
     * cancel it.
     */
    private var pendingScrollTask: java.lang.Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmField var isInitialized: Boolean = false

    /**
     * Only assigned in normal mode, so it stays null in inline mode and every use goes through a
     * safe call.
     */
    private var feedViewModel: PostListViewModel? = null


    /**
     * Builds the binding by hand: it looks up rv_videos and throws a NullPointerException naming
     * the resource if it is absent, and it assumes the layout root is a FrameLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_vertical_video_list, container, false)
        val recyclerView = ViewFinder.findChildViewById(view, R.id.rv_videos) as RecyclerView?
        if (recyclerView == null) {
            val resourceName = view.resources.getResourceName(R.id.rv_videos)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val root = view as FrameLayout
        binding = ContentItemBinding(root, recyclerView)
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(ResumePauseObserver())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isTablet = DeviceUtils.isTablet(requireActivity())

        videoListConfig = AppContainer.appHelper.getInstance().playbackSettings
        // Activity scope means the fragment shares this player and its saved position with other
        // screens of the same activity.
        videoViewModel = ViewModelProvider(requireActivity())[PlayerViewModel::class.java]

        val networkFactory = com.lansano.otpublishers.headless.UI.viewmodel.NetworkStateViewModelFactory(requireActivity().application, 2)
        networkViewModel = ViewModelProvider(requireActivity(), networkFactory)[NetworkStateViewModel::class.java]

        // ── Detect inline mode (short VOD from topic/chip/article)
        val isInlineShorts = arguments?.getBoolean("inline_mode", false) ?: false

        // Only the full-screen feed adjusts the host's bottom navigation padding and toggles
        // htmlUtils; onDestroyView undoes both under the same condition.
        if (!isInlineShorts) (activity as? HomeActivity)?.setBottomNavPadding(true)
        if (!isInlineShorts) (activity as? HomeActivity)?.htmlUtils?.enable()

        // ── Glide instance for video thumbnails ──────────────────
        val glide = Glide.with(this)

        // ── Setup adapter + RecyclerView
        adapter = ShortVideoAdapter(this, glide, videoListConfig, this, !isInlineShorts)
        val lm = LinearLayoutManager(context)
        binding!!.recyclerView.layoutManager = lm
        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.clipToPadding = false
        // Snaps to one item per fling, so each video occupies a full page.
        androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(binding!!.recyclerView)

        // Disable nested scrolling for inline mode
        if (isInlineShorts) binding!!.recyclerView.isNestedScrollingEnabled = false

        // ── Re-adjust padding when the layout changes ──
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateListPadding() }
        // Fires on every layout pass of the whole window, which is why updateListPadding only
        // notifies the adapter when the padding value actually changes.
        requireActivity().window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener!!)

        // ── Set initial padding after nav bar is fully laid out ──
        val nav = (activity as? HomeActivity)?.findViewById<View>(R.id.bottom_navigation)
        // Padding is computed immediately only when the nav bar has valid measurements; otherwise
        // the layout-change listener is expected to trigger it once it has them.
        if (nav != null && nav.isLaidOut && !nav.isLayoutRequested) {
            updateListPadding()
        } else {
            // Nav not laid out yet or needs layout — wait until it is
            nav?.addOnLayoutChangeListener(com.lansano.otpublishers.headless.UI.TVUI.fragments.HomeLayoutChangeListener(this, 8))
            // No nav bar: update right away
            if (nav == null) updateListPadding()
        }

        // ── Pause Audio when Video starts ────────────────────────
        val audioViewModel = ViewModelProvider(requireActivity())[AudioPlayerViewModel::class.java]
        // Stops any running audio so two players are not heard at once.
        if (audioViewModel.player?.isPlaying == true) {
            audioViewModel.player?.pause()
        }

        // ── Scroll listeners (pagination + prefetch)
        VideoListHelper.attachScrollListeners(binding!!.recyclerView, videoListConfig, this, this, false)

        // ── Wire network state
        networkViewModel.readOnlyState.onEach {
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // ── Prefetcher for adjacent videos ───────────────────────
        preloader = VideoPrefetcher(requireContext())

        // Inline mode never touches feedViewModel or deferredAction; it only submits the preloaded
        // items.
        if (isInlineShorts) {
            // ── Inline mode: show pre-loaded videos ──
            val embedVm = ViewModelProvider(requireActivity())[EmbedMediaResult::class.java]
            val items = embedVm.items
            adapter?.submitList(items)

            // Find the target video position
            val targetUserId = embedVm.targetUserId
            // If no item matches, for example 5 items with none of the target userId, startIdx is
            // -1; the list stays at the top and prefetching starts from index 0.
            val startIdx = items.indexOfFirst { it.userId == targetUserId }
            if (startIdx >= 0) binding!!.recyclerView.scrollToPosition(startIdx)

            // Preload adjacent
            preloader?.prefetchNext(startIdx.coerceAtLeast(0), items)
        } else {
            // ── Normal mode: feed backed by PostListViewModel ──
            feedViewModel = ViewModelProvider(this)[PostListViewModel::class.java]

            // Anchor the feed at the post passed in the arguments unless one is already set.
            val initialPostIdArg = arguments?.getLong("initial_post_id", -1L) ?: -1L
            // An id already held by the view model wins. Because the view model survives
            // recreation and onViewRecycled keeps updating it, the list returns to the last viewed
            // post rather than the original argument.
            if (initialPostIdArg > 0L && feedViewModel!!.getInitialPostId() <= 0L) {
                feedViewModel!!.setInitialPostId(initialPostIdArg)
            }

            // Defer load until network available.
            deferredAction = ReloadAction(feedViewModel!!, 2)

            // Subscribe to shorts posts and show them as adapter items
            var hasRequestedReload = false
            // A null emission means no data yet and triggers the deferred reload exactly once; an
            // empty list is ignored, leaving the previous items in place; a non-empty list is
            // copied, submitted and prefetched from index 0.
            feedViewModel!!.posts.onEach { posts ->
                if (posts == null) {
                    if (!hasRequestedReload) {
                        hasRequestedReload = true
                        deferredAction?.let { deferredAction = null; it() }
                    }
                    return@onEach
                }

                if (posts.isNotEmpty()) {
                    adapter?.submitList(posts.toList())
                    // Preload adjacent
                    preloader?.prefetchNext(0, posts)
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

        binding!!.recyclerView.addOnScrollListener(androidx.recyclerview.widget.ScreenScrollListener(this, 4))

        // Back-stack listener, removed again in onDestroyView.
        fragmentCallbacks = HomeBackStackListener(this, isInlineShorts)
        // Removed again in onDestroyView; without that, the activity's fragment manager would keep
        // calling into a destroyed view.
        activity?.supportFragmentManager?.addOnBackStackChangedListener(fragmentCallbacks!!)
    }

    // VideoContainer implementation

    override fun isPlaybackAllowed(): Boolean {
        // Playback is allowed only when nothing occupies fragment_container_outside, the fragment
        // is visible and resumed is true.
        val topLevel = activity?.supportFragmentManager
            ?.findFragmentById(R.id.fragment_container_outside)
        return topLevel == null && isVisible && resumed
    }

    /**
     * Marks playback as not resumed and flushes watch time; on PiP-eligible devices it also pauses
     * the shared player and saves its position.
     */
    override fun onVideoResumed() {
        resumed = false
        reportPlayback()

        if (AppUtils.isEligibleForPip(isTablet, requireActivity())) {
            videoViewModel.player?.pause()
            videoViewModel.savePosition()
        }
    }

    /**
     * Returns early once the view is gone; otherwise it refreshes the current item and queues a
     * debounced scroll with the default arguments.
     */
    override fun onVideoHidden() {
        resumed = true
        val binding = binding ?: return
        VideoListHelper.pauseAndRefreshItem(videoListConfig, binding.recyclerView, adapter!!, videoViewModel, false)
        scheduleScroll()
    }

    // Called when a video holder becomes the current one
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Treated as the moment a video holder becomes current: it switches the shared player to
        // the holder's item, starts it and restarts watch-time tracking.
        if (holder is BaseVideoViewHolder) {
            // This flushes and clears currentPost, so the switch check below is always true for a
            // non-null item, and the second reportPlayback there returns without reporting.
            if (currentPost?.id != holder.item?.id) reportPlayback()
            videoViewModel.setPost("home", holder.item, false)
            videoViewModel.player?.also { player ->
                if (player.playbackState == Player.STATE_IDLE) player.prepare()
                player.play()
            }

            // Analytics: detect video switch and start tracking new video
            holder.item?.let { post ->
                if (currentPost?.id != post.id) {
                    reportPlayback()
                    // Only the first player obtained gets the listener, so the listener is never
                    // added twice.
                    if (player == null) {
                        videoViewModel.player?.let { exo ->
                            exo.addListener(playerListener)
                            player = exo
                        }
                    }
                    currentPost = post
                    accumulatedPlayMs = 0L
                    // If the player is not yet playing, playStartMs stays 0 and no time is counted
                    // until a timing segment is started.
                    playStartMs = if (videoViewModel.player?.isPlaying == true) android.os.SystemClock.elapsedRealtime() else 0L
                }
            }

            // Remember the current post in the feed view model
            holder.item?.let { post ->
                feedViewModel?.setInitialPostId(post.id)
            }
        }
        adapter?.let {
            // Stores the holder's absoluteAdapterPosition in the adapter's width field.
            it.width = holder.absoluteAdapterPosition
        }
    }

    /**
     * Keeps exactly one PlayerView bound to the shared player: a different previously bound view
     * is detached first, so two surfaces never render it together.
     */
    override fun attachPlayerView(view: PlayerView) {
        playerView?.let {
            if (it !== view) it.player = null
        }
        view.player = null  // force view to let go of previous player
        view.player = videoViewModel.player  // bind to the single shared player
        playerView = view
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        this.resumed = isPlaying
    }

    override fun onPostShared(title: String, url: String, isFullscreen: Boolean) {
        (activity as? HomeActivity)?.shareVideo(title, url, isFullscreen)
    }

    // Handler for section navigation within ShortVideoAdapter
    override fun onSectionPostClicked(sectionType: String, post: Post) {
        // Pause video and open regular post detail
        videoViewModel.player?.pause()
        // Saving the position before navigating lets playback resume from the same point when the
        // user returns.
        videoViewModel.savePosition()
        (activity as? HomeActivity)?.openPostDetail(
            post.userId, false, false, "home", post.postLink, false, emptyList(),
            query = "", origin = VideoFeedOrigin
        )
    }

    // Handler for individual simple post clicks within ShortVideoAdapter
    override fun onSimplePostClicked(post: SimplePost) {
        // Share the article link
        if (activity is HomeActivity) {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, post.link)
            }
            // Uses a chooser with no title around a plain-text share of the post link.
            startActivity(Intent.createChooser(shareIntent, null))
        }
    }

    // Handles configuration changes like orientation and foldable cover/state changes.
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Folding or rotating can change the tablet result, which in turn changes the PiP check in
        // onVideoResumed.
        super.onConfigurationChanged(newConfig)
        // Reevaluate tablet state on any configuration change.
        isTablet = DeviceUtils.isTablet(requireActivity())
    }

    // ── Analytics: Track video watch completion ───────────────────────
    // Called from: onViewRecycled, onVideoResumed, onDestroyView.
    // Only reported when more than one second was watched.
    private fun reportPlayback() {
        // Closes any running segment first. For example, a start at 10,000 ms read at 12,500 ms
        // adds 2,500 ms.
        if (playStartMs > 0) {
            accumulatedPlayMs += android.os.SystemClock.elapsedRealtime() - playStartMs
            playStartMs = 0L
        }
        val post = currentPost ?: return
        currentPost = null
        // Sessions of one second or less, including exactly 1000 ms, are discarded; the counter is
        // still reset so it cannot leak into the next post.
        if (accumulatedPlayMs <= 1000L) {
            accumulatedPlayMs = 0L
            return
        }

        val exo = videoViewModel.player
        // Media3 reports an unknown duration as a negative value, which is mapped to 0 here.
        val durationMs = exo?.duration?.takeIf { it > 0 } ?: 0L
        val screen = RegistrationAnalytics.pageTypeOrThrow("home")
        AppContainer.appHelper.getInstance().consentState.v(
            post.id,
            false,
            videoViewModel.maxProgress,
            (exo?.currentPosition ?: 0L) / 1000L,
            durationMs / 1000L,
            exo?.playbackParameters?.speed?.toDouble() ?: 1.0,
            screen,
            post.title ?: "",
            post.isPremium,
            post.trackAuthors,
            ""
        )
        accumulatedPlayMs = 0L
    }

    /**
     * Created together with the fragment; it is added to the player lazily in onViewRecycled and
     * removed in onDestroyView.
     */
    private val playerListener = PlayerStateListener(this)

    /**
     * Debounces scroll work: each call cancels the pending task and posts a new one 200 ms later,
     * so a burst of calls runs only the last one.
     */
    private fun scheduleScroll(position: Int = 0, delayMultiplier: Int = -1) {
        pendingScrollTask?.let (mainHandler::removeCallbacks)

        val task = com.braze.ui.contentcards.adapters.b_2(this, delayMultiplier, position, 2)

        pendingScrollTask = task
        mainHandler.postDelayed(task, 200L)
    }

    /** The list settled on [position]: the videos after it are prefetched into the cache. */
    fun onPageSettled(position: Int) {
        // Does nothing until the adapter exists.
        val posts = adapter?.currentList ?: return
        preloader?.prefetchNext(position, posts)
    }

    /**
     * Scroll directly to the video whose post has the given user id.
     */
    fun scrollToPostId(postId: Long) {
        val posts = adapter?.currentList ?: return
        // Matches on each item's userId against the argument; if nothing matches, the method does
        // nothing.
        val index = posts.indexOfFirst { it.userId == postId }
        if (index < 0) return

        binding?.let {
            it.recyclerView.scrollToPosition(index)
            // Passes the found index as delayMultiplier while position keeps its default of 0.
            scheduleScroll(delayMultiplier = index)
        }
    }

    override fun shouldConsumeTap(post: PlayablePost, showingTrailer: Boolean): Boolean =
        videoViewModel.isSamePost(post, showingTrailer)

    /**
     * Teardown order matters: pending scroll work is cancelled first, watch time is flushed, then
     * the listener and prefetcher are released while the activity is still reachable; binding is
     * cleared only after super.onDestroyView().
     */
    override fun onDestroyView() {
        pendingTracker = null

        // Cancel any pending scroll task (200ms-delayed).
        pendingScrollTask?.let { mainHandler.removeCallbacks(it) }
        pendingScrollTask = null

        playerView = null
        feedViewModel = null
        deferredAction = null

        // Runs while currentPost is still set, so the final viewing session is reported before
        // tracking state is dropped.
        reportPlayback()

        player?.removeListener(playerListener)
        player = null

        // tear down prefetch thread-pool
        preloader?.cancelAll()
        // Shutting down the executor rejects any further prefetch tasks; cancelAll above handles
        // the ones already queued.
        preloader?.executor?.shutdown()
        preloader = null

        // Detach listeners we attached.
        layoutListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        fragmentCallbacks?.let {
            activity?.supportFragmentManager?.removeOnBackStackChangedListener(it)
        }
        fragmentCallbacks = null

        // Re-reads the same argument as onViewCreated so that only the full-screen feed undoes the
        // host changes.
        val inlineMode = arguments?.getBoolean("inline_mode", false) ?: false
        if (!inlineMode) {
            (activity as? HomeActivity)?.setBottomNavPadding(false)
            (activity as? HomeActivity)?.htmlUtils?.disable()
        }
        super.onDestroyView()
        binding = null
    }

    // Sums the nav bar height and the tallest visible overlay and hands it to the adapter.
    fun updateListPadding() {
        // Does nothing outside HomeActivity. Overlays use the tallest one rather than a sum:
        // visible overlays of 120 and 80 px with a 112 px nav bar give 232.
        val host = activity as? HomeActivity ?: return
        val nav = host.findViewById<View>(R.id.bottom_navigation)

        // Nav bar height = measured height minus translation (hidden portion)
        val navBarHeight = when (nav?.visibility) {
            // The visible part of the nav bar is its height minus its slide-down offset: 168 px
            // shifted by 56 gives 112, and a fully hidden bar gives 0 rather than a negative
            // value.
            View.VISIBLE -> (nav.height - nav.translationY).toInt().coerceAtLeast(0)
            else -> 0
        }

        // Overlay views above the nav bar
        val overlayViews = listOf(R.id.subscription_notice, R.id.live_alert_container, R.id.home_mini_player)
            .mapNotNull { host.findViewById<View>(it) }

        // Filter to visible views and take max height
        val overlayHeight = overlayViews
            .filter { it.visibility == View.VISIBLE }
            .map { (it.height - it.translationY).toInt().coerceAtLeast(0) }
            .maxOrNull() ?: 0

        val totalPadding = navBarHeight + overlayHeight

        // Reset the RecyclerView's bottom padding
        binding?.recyclerView?.setPadding(binding!!.recyclerView.paddingLeft, binding!!.recyclerView.paddingTop, binding!!.recyclerView.paddingRight, 0)

        // Push the overlay padding to the adapter's items
        adapter?.let { a ->
            if (a.overlayPadding != totalPadding) {
                a.overlayPadding = totalPadding
                a.notifyItemRangeChanged(0, a.itemCount, "overlay_padding")
            }
        }
    }
}
