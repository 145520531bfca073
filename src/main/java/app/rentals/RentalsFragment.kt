/*
 * Shows the user's rentals as a grid of video posts and handles the playback and post-action
 * callbacks the list raises. onViewCreated sets up the views, view models, observers and scroll
 * listeners, and those lateinit fields must exist before any callback runs. Rentals state from
 * PostActionsViewModel goes through buildViewItems into the adapter, and is rebuilt when the
 * column count or tablet mode changes. Playback uses the activity-scoped PlayerViewModel, and most
 * video callbacks do nothing on tablets. Like, share and comment actions update the repository or
 * open screens, then send a list of event keys to the tracker.
 */
package app.rentals

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.SubscriptionViewModel
import app.analytics.PageTrackingAttributes
import app.analytics.RegistrationAnalytics
import app.analytics.ResettableConfig
import app.article.ItemBase
import app.article.ItemType
import app.container.AppContainer
import util.DeviceUtils
import app.dispatch2.EventTracker
import app.feed.PlayablePost
import app.feed.PostEventListener
import app.home.HomeFeedViewModel
import app.home.VideoContainer
import app.pipa.state.PipaStateListener
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import app.region.RegionViewModel
import app.ui.BackPressedHandler
import app.ui.ClickHandler
import app.ui.DispatchHandler
import app.ui.FunctionObserver
import app.ui.NavClickListener
import app.ui.videoplayer.VideoViewHolder
import app.util2.AppUtils
import app.util2.ResumePauseObserver
import app.videolist.VideoListHelper
import com.bumptech.glide.Glide
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.rentals.MyRentalsAdapter.ViewItem
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.top.SimplePost
import java.util.Calendar
import kotlinx.coroutines.flow.update

/**
 * Acts as the adapter's listener and the list's video container, so every callback below runs on
 * the main thread through the list or the player.
 */
class RentalsFragment :
    Fragment(R.layout.fragment_rental),
    PostEventListener,
    VideoContainer,
    PipaStateListener,
    ResettableConfig {

    private lateinit var mRecyclerView: RecyclerView
    internal lateinit var myRentalsAdapter: MyRentalsAdapter
    internal lateinit var viewModel: PostActionsViewModel
    private lateinit var actionLogViewModel: HomeFeedViewModel
    private lateinit var mVideoViewModel: PlayerViewModel
    private lateinit var videoListConfig: PlaybackSettingsViewModel
    internal lateinit var refreshLayout: SwipeRefreshLayout
    internal lateinit var progressBar: ProgressBar
    internal lateinit var noticeText: TextView
    private lateinit var myEvent: EventTracker
    /**
     * Passed unchanged to openPostDetail on every item action.
     */
    internal var extraList: List<PlayablePost> = emptyList()
    /**
     * Set to the post id each time a share is started, before the chooser launches.
     */
    internal var sharedPostId = 0L
    /**
     * Starts at 1, and only onConfigurationChanged updates it, so the first change where the
     * resource differs from 1 triggers a rebuild.
     */
    private var columnCount = 1
    /**
     * Computed in onViewCreated and again on each configuration change, and read by buildViewItems
     * to pick the item type.
     */
    private var isTablet = false
    /**
     * Holds the last isPlaying value from onPlayingChanged, and isPlaybackAllowed returns it.
     */
    private var isVideoFullscreen = false
    internal var toast: Toast? = null

    override fun onVideoHidden() {
        if (isTablet) {
            return
        }
        // NO_POSITION (-1) means no list item is bound to the player, so the player is only
        // paused; otherwise the helper pauses and refreshes the bound item.
        if (myRentalsAdapter.rentalCount == RecyclerView.NO_POSITION) {
            mVideoViewModel.player?.pause()
        } else {
            VideoListHelper.pauseAndRefreshItem(
                videoListConfig,
                mRecyclerView,
                myRentalsAdapter,
                mVideoViewModel,
                true
            )
        }
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        if (isTablet) {
            return
        }
        // Passes whether the post has a non-empty trailer URL, clears the activity's media item,
        // and resumes the shared player.
        if (viewHolder is VideoViewHolder) {
            PlayerViewModel.showCategoryPost(
                mVideoViewModel,
                viewHolder.post,
                !TextUtils.isEmpty(viewHolder.post.trailerVideoUrl)
            )

            (activity as? VideoActivity)?.mediaItem = null
            mVideoViewModel.player?.play()
        }
        // On phones the position is stored even for holders that are not VideoViewHolder; tablets
        // return before this line.
        myRentalsAdapter.rentalCount = viewHolder.absoluteAdapterPosition
    }

    override fun onVideoResumed() {
        // When picture-in-picture is allowed, playback stops and its position is saved so it can
        // resume later.
        if (VideoListHelper.isEligibleForPip(isTablet, activity)) {
            mVideoViewModel.player?.pause()
            mVideoViewModel.savePosition()
        }
    }

    override fun onPostUpdated(post: SimplePost, isLocal: Boolean) {
        // The account manager is never initialized on this screen, so this always fails.
        throw UninitializedPropertyAccessException("lateinit property accountManager has not been initialized")
    }

    override fun isPlaybackAllowed(): Boolean {
        return isVideoFullscreen
    }

    override fun attachPlayerView(playerView: PlayerView) {
        if (isTablet) {
            return
        }
        // Clearing the player first makes the view rebind even if it already holds the same player
        // instance.
        playerView.player = null
        playerView.player = mVideoViewModel.player
    }

    override fun clearPlayerReference() {
        RegistrationAnalytics.current = null
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        isVideoFullscreen = isPlaying
    }

    override fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {
        // Expects only VideoViewHolder; any other holder type throws ClassCastException at this
        // cast.
        val post = (viewHolder as VideoViewHolder).post
        onItemAction(post.id, post.url, ItemType.first)
    }

    override fun onPostCountChanged(post: SimplePost, postCount: PostCountBookmarks, actionType: Int) {
        val list = arrayListOf<String>()

        // 0 is like, 1 is share, 2 is comment and 3 is not handled here; any other value leaves
        // the list empty, and track is still called with it.
        when (actionType) {
            0 -> {
                viewModel.postRepository.toggleLike(post.postId)
                // The key reflects the state before the toggle, so myLike 1 adds
                // UnlikeClick_ETFeed and UnlikeClick_Total.
                val key = if (postCount.myLike == 1) "UnlikeClick_" else "LikeClick_"
                list.add(key + "ETFeed")
                list.add(key + "Total")
                // Tracking attributes are sent only when the post goes from not liked to liked.
                if (postCount.myLike == 0) {
                    val config = defaultConfig()
                    config.post_id = post.postId
                    viewModel.trackPostAction("LikeButton", "Like", config)
                }
            }

            1 -> {
                list.add("ShareClick_ETFeed")
                list.add("ShareClick_Total")
                sharedPostId = post.postId
                // Logs action code 2 with the current wall-clock time in milliseconds.
                actionLogViewModel.logAction(
                    2,
                    Calendar.getInstance().timeInMillis
                )
                getString(R.string.download_title)
                // Uses the launcher registered at construction, and the chooser has no title.
                activityLauncher.launch(
                    Intent.createChooser(
                        AppUtils.createShareIntentPlain(post.title, post.link),
                        null
                    )
                )
                val config = defaultConfig()
                config.post_id = post.postId
                viewModel.trackPostAction("ShareButton", "Share", config)
            }

            2 -> {
                if (!post.enableComment) {
                    // The account manager is never initialized on this screen, so this always fails.
                    throw UninitializedPropertyAccessException("lateinit property accountManager has not been initialized")
                }
                // Reached only when comments are enabled; the comments screen opens only if the
                // host is a HomeActivity.
                list.add("CommentClick_ETFeed")
                list.add("CommentClick_Total")
                (activity as? HomeActivity)?.openComments(
                    post.postId,
                    post.link,
                    post.title,
                    postCount.commentCount
                )
            }

            3 -> {
                // The account manager is never initialized on this screen, so this always fails.
                throw UninitializedPropertyAccessException("lateinit property accountManager has not been initialized")
            }
        }
        // Sends all keys collected by the branch as one call.
        myEvent.track(list)
    }

    override fun onItemAction(
        postId: Long,
        postLink: String,
        route: ItemBase
    ) {
        val homeActivity = activity as? HomeActivity
        // Outside HomeActivity the action is ignored without any message.
        if (homeActivity != null) {
            homeActivity.openPostDetail(
                postId = postId,
                fromPush = false,
                fromWidget = false,
                commentId = null,
                deepLink = postLink,
                analyticKey = true,
                extraList = extraList,
                route = route,
            )
        }
    }

    override fun shouldConsumeTap(article: PlayablePost, showingTrailer: Boolean): Boolean {
        if (isTablet) {
            return false
        }
        // On phones, a tap is consumed only when the player already holds this post in the same
        // trailer or full mode.
        return mVideoViewModel.isSamePost(article, showingTrailer)
    }

    /**
     * Registered as a property initializer so it runs during construction, before the fragment is
     * created, which the Activity Result API requires.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        androidx.media3.exoplayer.source.preload.CallbackForwarder(this, 20)
    )

    /**
     * Returns a new instance on each call, so setting post_id on one config never changes another.
     */
    override fun defaultConfig(): PageTrackingAttributes {
        return PageTrackingAttributes()
    }

    override fun onReset() {
        SystemClock.elapsedRealtime()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val previousIsTablet = isTablet
        // Recomputed from the activity, since a configuration change can move between tablet and
        // phone layouts.
        isTablet = DeviceUtils.isTablet(requireActivity())

        // Publishes the new mode to the view model even when nothing else changes.
        viewModel.tabletState.update { isTablet }
        val previousColumn = columnCount
        val target = resources.getInteger(R.integer.search_column)
        // For example, with columnCount 1 and a resource value of 2, the grid is replaced and the
        // current rentals are rebuilt with the new item type.
        if (previousIsTablet != isTablet || previousColumn != target) {
            columnCount = target
            updateLayoutManager()
            viewModel.rentalsState.value?.let {
                myRentalsAdapter.submitList(buildViewItems(it))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so the back handler is removed when the fragment is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            BackPressedHandler(this, 17)
        )
        // Watches this fragment's lifecycle for resume and pause events.
        lifecycle.addObserver(ResumePauseObserver())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an activity the setup stops here, and all lateinit fields stay unset.
        val localActivity = activity ?: return

        noticeText = view.findViewById(R.id.notice)
        val loginButton: TextView = view.findViewById(R.id.login)

        isTablet = DeviceUtils.isTablet(requireActivity())

        // Scoped to the fragment, while the region, player and subscription models below are
        // scoped to the activity and shared with its other screens.
        actionLogViewModel = ViewModelProvider(this)[HomeFeedViewModel::class.java]
        val regionState = ViewModelProvider(localActivity)[RegionViewModel::class.java].regionState
        // Observed with the view lifecycle, so updates stop when the view is destroyed.
        regionState.observe(
            viewLifecycleOwner,
            FunctionObserver(14, RentalsResultObserver(this, 0))
        )
        loginButton.setOnClickListener(NavClickListener(localActivity, 1))

        val container = AppContainer.appHelper.getInstance()
        myEvent = container.appDataStore
        videoListConfig = container.playbackSettings

        progressBar = view.findViewById(R.id.progress_bar)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolbar.setNavigationOnClickListener(ClickHandler(this, 30))
        toolbar.findViewById<TextView>(R.id.text_title).text = getString(R.string.my_rentals)
        // Scoped to the fragment; its rentals state is observed at the end of this method, after
        // the adapter exists.
        viewModel = ViewModelProvider(this)[PostActionsViewModel::class.java]

        val context = requireContext()
        val requestManager = Glide.with(this)
        myRentalsAdapter = MyRentalsAdapter(
            context,
            this,
            requestManager
        )
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.adapter = myRentalsAdapter
        mRecyclerView.itemAnimator = null // disable animation
        // Reads the column resource directly, not columnCount.
        updateLayoutManager()
        // Scroll listeners drive autoplay through this fragment's VideoContainer callbacks.
        VideoListHelper.attachScrollListeners(
            recycler = mRecyclerView,
            setting = videoListConfig,
            containerList = null,
            attachPlayer = this,
            isBoostEnable = true
        )

        refreshLayout = view.findViewById(R.id.refresh_layout)
        // Shared by every screen in the activity, so pausing or playing here affects the same
        // player.
        mVideoViewModel = ViewModelProvider(localActivity)[PlayerViewModel::class.java]

        // The refresh handler gets the login button and this fragment.
        refreshLayout.setOnRefreshListener(
            DispatchHandler(19, loginButton, this)
        )

        val subsViewModel = ViewModelProvider(localActivity)[SubscriptionViewModel::class.java]
        subsViewModel.scope.observe(
            viewLifecycleOwner,
            FunctionObserver(14, DispatchLambda(loginButton, 0)::invoke)
        )

        viewModel.rentalsState.observe(
            viewLifecycleOwner,
            FunctionObserver(14, RentalsResultObserver(this, 1))
        )
    }

    private fun updateLayoutManager() {
        // Builds a new GridLayoutManager on each call instead of changing the span count of the
        // existing one.
        val columns = resources.getInteger(R.integer.search_column)
        mRecyclerView.layoutManager = GridLayoutManager(requireContext(), columns)
    }

    internal fun buildViewItems(state: RentalsState): ArrayList<ViewItem> {
        // Keeps the order of items, sizes the list in advance, and returns an empty list when
        // there are no rentals.
        return state.items.mapTo(ArrayList(state.items.size)) { rental ->
            // item type depends on the layout mode
            ViewItem(
                if (isTablet) {
                    89
                } else {
                    65
                },
                rental
            )
        }
    }
}
