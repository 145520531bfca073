/*
 * Shows the home top-news list in a RecyclerView and turns taps on its posts into like, share,
 * comment and save actions, article navigation and analytics events. onViewCreated wires the list
 * adapter, the fragment-scoped TopNewsViewModel and the activity-scoped PlayerViewModel, then
 * routes four LiveData streams of the feed into NewsFeedObserver instances. Inline video plays
 * only when isPlaybackAllowed agrees, and isPageVisible, changed by the video-container callbacks,
 * is one of its conditions. Most callbacks, onConfigurationChanged and setupRecyclerView read
 * lateinit fields that onViewCreated assigns, so they need it to have run first. A Timer restarted
 * in onResume and cancelled in onStop runs a DeferredActionTask on a fixed period.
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
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.DeferredActionTask
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.analytics.RegistrationAnalytics
import app.audio.TaggedCallback
import app.container.AppContainer
import app.dispatch2.EventTracker
import app.feed.PlayablePost
import app.feed.PostEventListener
import util.DeviceUtils
import app.home.feed.PostCountLoader
import app.home.feed.SavePostCoroutine
import app.home.feed.TopNewsViewModel
import app.navigation.HomeFeedSource
import app.podcast.FunctionObserverAdapter
import app.repository.AccountManager
import app.ui.binding.MultiLayoutBinding
import app.ui.videoplayer.VideoViewHolder
import app.util2.ResumePauseObserver
import app.article.ScrollProgressListener
import app.util2.AppUtils as ShareHelper
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import app.videolist.AppUtils
import com.bumptech.glide.Glide
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.top.SimplePost
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Implements five callback interfaces so the adapter, the parent fragment and the player layer can
 * all call back into this one fragment.
 */
class TopNewsFragment : Fragment(), VideoContainer, PostEventListener, ResettableConfig, PopListener {

    /**
     * Taken from the host activity's ViewModelProvider, so every fragment of that activity shares
     * one player.
     */
    lateinit var mVideoViewModel: PlayerViewModel
    lateinit var newsTopAdapter: HomeNewsAdapter
    lateinit var viewModel: TopNewsViewModel
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var newArticlesCountText: TextView

    /**
     * Assigned from parentFragment in onViewCreated and null when there is no parent fragment,
     * which is why onSpecialCoverageSelected calls it with ?.
     */
    var categoryListener: MoreLinkListener? = null
    lateinit var myEvent: EventTracker
    lateinit var accountManager: AccountManager
    lateinit var videoListConfig: PlaybackSettingsViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var progressBar: ProgressBar
    /**
     * Filled in onCreate from the arguments, or "" when the key is missing; layoutManagerConfig
     * and trackPageView read it, so the fragment needs arguments.
     */
    lateinit var mTopCatName: String
    lateinit var actionLogViewModel: HomeFeedViewModel

    var isTablet = false
    var categoryId = 0
    /**
     * isPlaybackAllowed reads this flag; onVideoHidden sets it true, onVideoResumed sets it false,
     * and onPlayingChanged copies its argument.
     */
    var isPageVisible = false

    var sharedPostId = 0L
    /**
     * Holds SystemClock.elapsedRealtime() from the last onReset; it stays 0 until then, so
     * trackPageView measures from boot.
     */
    private var lastRefreshTime = 0L
    private var refreshTimer: Timer? = null
    /**
     * Sent as the page count with each trackPageView event.
     */
    var pageCount = 0
    /**
     * Nulled in onDestroyView so the fragment keeps no views after its view is gone.
     */
    private var binding: MultiLayoutBinding? = null

    /**
     * Post ids passed to HomeActivity.openArticle with every article opened from this feed.
     */
    var sectionPosts: List<Long> = emptyList()
    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * fragment is created; the share chooser's result goes to a RefreshHandler.
     */
    private val shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RefreshHandler(this))

    /**
     * With no playing position the shared player is paused; otherwise autoplay of the visible
     * video resumes.
     */
    override fun onVideoHidden() {
        isPageVisible = true
        val visiblePost = newsTopAdapter.playingPosition
        if (visiblePost == RecyclerView.NO_POSITION) {
            mVideoViewModel.player?.pause()
        } else {
            AppUtils.playVisibleVideo(videoListConfig, recyclerView, newsTopAdapter, mVideoViewModel, true)
        }
    }

    override fun onVideoResumed() {
        isPageVisible = false
        // The player is also released, not just paused, when AppUtils.shouldPauseVideo agrees for
        // this device and activity.
        if (AppUtils.shouldPauseVideo(isTablet, activity)) {
            mVideoViewModel.player?.pause()
            mVideoViewModel.releasePlayer()
        }
    }

    override fun onPostUpdated(post: SimplePost, isLoggedIn: Boolean) {
        savePost(post, isLoggedIn)
    }

    override fun onPlayingChanged(visible: Boolean) {
        isPageVisible = visible
    }

    /**
     * A tap is consumed when the shared player already holds this post with the same trailer flag.
     */
    override fun shouldConsumeTap(post: PlayablePost, showingTrailer: Boolean): Boolean {
        return mVideoViewModel.isSamePost(post, showingTrailer)
    }

    /**
     * Callers pass postCount.isBookmarked as isLoggedIn, so true runs PostCountLoader and false
     * runs SavePostCoroutine plus a download and a "SaveButton" event.
     */
    fun savePost(post: SimplePost, isLoggedIn: Boolean) {
        // An account that is not pinned gets the login screen, and nothing is saved.
        if (!accountManager.currentAccount.isPinned) {
            val homeActivity = activity as? HomeActivity?
            homeActivity?.openLogin()
        } else {
            if (isLoggedIn) {
                viewModel.viewModelScope.launch { PostCountLoader(viewModel, post.postId).run() }
            } else {
                viewModel.viewModelScope.launch { SavePostCoroutine(viewModel, post).run() }
                val requestManager = Glide.with(this)
                viewModel.appConfig.downloadPost(post.postId, "", TaggedCallback(requestManager, 27))
                // The getter builds a new PageTrackingAttributes on every read, so setting post_id
                // here changes no other caller's copy.
                val o2 = layoutManagerConfig
                o2.post_id = post.postId
                viewModel.trackButtonClick("SaveButton", "Save", o2)
            }
        }
    }

    /**
     * The share intent is built before the context check, but nothing launches if the fragment is
     * detached; the chooser uses request code 11.
     */
    fun inviteFriends() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        val ctx = context ?: return
        val referLink = ctx.resources.getString(R.string.invite_link)
        intent.putExtra(Intent.EXTRA_TEXT, referLink)
        startActivityForResult(Intent.createChooser(intent, null), 11)
        myEvent.logEvent("invitation_banner")
    }

    val layoutManagerConfig: PageTrackingAttributes
        get() {
            return PageTrackingAttributes(
                post_id = 0L,
                primary_category = categoryId.toString(),
                primary_category_name = mTopCatName,
                title = "Home",
                current_url = "Home",
                page_type = "home"
            )
        }

    /**
     * Playback needs all of: nothing in fragment_container_outside, a parent VideoContainer that
     * allows playback, this fragment visible, and isPageVisible set.
     */
    override fun isPlaybackAllowed(): Boolean {
        val f1 = activity?.supportFragmentManager
            ?.findFragmentById(R.id.fragment_container_outside)
        val videoContainer = parentFragment as VideoContainer?
        return f1 == null && videoContainer != null && videoContainer.isPlaybackAllowed() && isVisible && isPageVisible
    }

    /**
     * The action codes are 0 like, 1 share, 2 comment (or save when comments are off) and 3 save;
     * events are logged even when the list stays empty.
     */
    override fun onPostCountChanged(post: SimplePost, postCount: PostCountBookmarks, action: Int) {
        val events = ArrayList<String>()
        when (action) {
            0 -> {
                viewModel.appConfig.recordViewOnce(post.postId)
                // myLike 1 means the post is already liked, so the tap counts as an unlike: events
                // "UnlikeClick_ETFeed" and "UnlikeClick_Total", and no LikeButton tracking.
                val prefix = if (postCount.myLike == 1) "UnlikeClick_" else "LikeClick_"
                events.add(prefix + "ETFeed")
                events.add(prefix + "Total")
                if (postCount.myLike == 0) {
                    val attributes = layoutManagerConfig
                    attributes.post_id = post.postId
                    viewModel.trackButtonClick("LikeButton", "Like", attributes)
                }
            }
            1 -> {
                events.add("ShareClick_ETFeed")
                events.add("ShareClick_Total")
                // The shared post id is stored before the chooser opens so the result handler can
                // read it.
                sharedPostId = post.postId
                actionLogViewModel.logAction(2, Calendar.getInstance().timeInMillis)
                getString(R.string.download_title)
                val intent = Intent.createChooser(ShareHelper.createShareIntentPlain(post.title, post.link), null)
                val attributes = layoutManagerConfig
                attributes.post_id = post.postId
                viewModel.trackButtonClick("ShareButton", "Share", attributes)
                // The chooser's result returns to RefreshHandler via shareLauncher.
                shareLauncher.launch(intent)
            }
            2 -> {
                if (post.enableComment) {
                    events.add("CommentClick_ETFeed")
                    events.add("CommentClick_Total")
                    (activity as? HomeActivity)?.openComments(post.postId, post.link, post.title, postCount.commentCount)
                } else {
                    savePost(post, postCount.isBookmarked)
                }
            }
            3 -> savePost(post, postCount.isBookmarked)
        }
        myEvent.logEvents(events)
    }

    override fun attachPlayerView(playerView: PlayerView) {
        // Media3 PlayerView skips setPlayer when given its current player, so clearing it first
        // forces a rebind; tablets skip this.
        if (isTablet.not()) {
            playerView.setPlayer(null)
            playerView.setPlayer(mVideoViewModel.player)
        }
    }

    fun trackPageView() {
        // Seconds since the page was last reset
        val duration = (SystemClock.elapsedRealtime() - lastRefreshTime) / 1000
        val referrer = RegistrationAnalytics.sessionAttributesKey
        viewModel.screenTracker.s(
            0L,
            "",
            categoryId.toString(),
            mTopCatName,
            "",
            "",
            "",
            "",
            "",
            "Home",
            duration,
            pageCount,
            "Home",
            "home",
            null,
            if (referrer.isEmpty()) "home" else referrer,
            null
        )
    }

    fun openArticle(postId: Long, url: String?, sectionType: String) {
        // An empty sectionType gives an empty referrer; "video" gives "home/video".
        openVideoSection(postId, url, if (sectionType.isEmpty()) "" else "home/$sectionType")
        trackPageView()
    }

    fun onSpecialCoverageSelected(coverageId: Int, title: String) {
        // Coverage id 0 is ignored entirely: no event, no listener call and no page view.
        if (coverageId == 0) {
            return
        }
        if (TextUtils.isEmpty(title).not()) {
            // Id 5 with title "Top Stories" logs "SpecialCoverage__5_top_stories"; the listener
            // and page view still run when the title is empty.
            myEvent.logEvent("SpecialCoverage__$coverageId" + "_" + title.lowercase(Locale.getDefault()).replace(' ', '_'))
        }
        categoryListener?.onMoreLinkSelected(coverageId, title)
        trackPageView()
    }

    override fun onPopRequested() {
        // Posted to the refresh layout's message queue, so NewsTaskRunnable runs after the current
        // frame instead of inside this call.
        refreshLayout.post(NewsTaskRunnable(this, 1))
    }

    override fun onPopCompleted() {
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Restarts the clock that trackPageView measures its duration from.
     */
    override fun onReset() {
        lastRefreshTime = SystemClock.elapsedRealtime()
    }

    /**
     * The tablet flag is recomputed and pushed to the view model and adapter, then the list gets a
     * fresh layout manager and autoplay hook.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isTablet = DeviceUtils.isTablet(requireActivity())
        viewModel.tabletMode.update { isTablet }
        newsTopAdapter.isTablet = isTablet
        setupRecyclerView()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        lifecycle.addObserver(ResumePauseObserver())
        arguments?.apply {
            categoryId = getInt("category_id")
            mTopCatName = getString("category_name", "")
            getBoolean("viewpager_mode")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MultiLayoutBinding.inflateNewsTop(inflater, container)
        // isTablet must be known here, before onViewCreated passes it to the adapter.
        isTablet = DeviceUtils.isTablet(requireActivity())
        return binding!!.rootView as FrameLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {
        val post = (viewHolder as VideoViewHolder).post
        // The section type is empty, so the article opens with an empty referrer.
        openArticle(post.id, post.url, "")
    }

    override fun onResume() {
        super.onResume()
        // A cancelled java.util.Timer cannot be rescheduled, so each resume cancels the old one
        // and starts a new one, keeping just one running.
        refreshTimer?.cancel()
        val timer = Timer()
        // The first run is immediate, then one every 15 * 60 * 1000 = 900000 ms.
        timer.scheduleAtFixedRate(DeferredActionTask(this@TopNewsFragment, 7), 0L, 15 * 60 * 1000L)
        refreshTimer = timer
    }

    override fun onStop() {
        super.onStop()
        refreshTimer?.cancel()
    }

    /**
     * The order matters: services and the adapter come first, setupRecyclerView needs the adapter
     * and playback settings, and the observers go last so their first values find the list
     * attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A detached fragment returns here and leaves every lateinit field unset.
        val hostActivity = activity ?: return
        AppContainer.appHelper.getInstance().also {
            videoListConfig = it.playbackSettings
            myEvent = it.appDataStore
            accountManager = it.profileManager
        }
        actionLogViewModel = ViewModelProvider(this)[HomeFeedViewModel::class.java]
        progressBar = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.list_news_top)
        val requestManager = Glide.with(this)
        val isLightMode = (resources.configuration.uiMode and 0x30) != 32
        newsTopAdapter = HomeNewsAdapter(hostActivity, this, this, requestManager, isTablet, isLightMode, this, videoListConfig)
        mVideoViewModel = ViewModelProvider(hostActivity)[PlayerViewModel::class.java]
        viewModel = ViewModelProvider(this)[TopNewsViewModel::class.java]
        newArticlesCountText = view.findViewById(R.id.new_article_count)
        // The count takes no layout space until it is shown.
        newArticlesCountText.setVisibility(View.GONE)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener(RefreshHandler(this))
        categoryListener = parentFragment as MoreLinkListener?
        setupRecyclerView()
        // The view lifecycle owner drops these observers when the view is destroyed; each stream
        // goes to its own NewsFeedObserver index, 0 to 3.
        viewModel.uiState.observe(this.getViewLifecycleOwner(), FunctionObserverAdapter(10, NewsFeedObserver(this, 0)))
        viewModel.headlineState.observe(this.getViewLifecycleOwner(), FunctionObserverAdapter(10, NewsFeedObserver(this, 1)))
        viewModel.resultView.observe(this.getViewLifecycleOwner(), FunctionObserverAdapter(10, NewsFeedObserver(this, 2)))
        viewModel.errorState.observe(this.getViewLifecycleOwner(), FunctionObserverAdapter(10, NewsFeedObserver(this, 3)))
    }

    fun openVideoSection(postId: Long, url: String?, mParticleReferrer: String) {
        val homeActivity = activity as? HomeActivity
        if (homeActivity != null) {
            // The format string has no placeholders, so the extra arguments are ignored and the
            // screen name is always "home".
            val screenName = String.format("home", categoryId, mTopCatName)
            homeActivity.openArticle(
                postId,
                false,
                false,
                screenName,
                url,
                false,
                sectionPosts,
                mParticleReferrer = mParticleReferrer,
                source = HomeFeedSource
            )
        }
    }

    fun openUrl(url: String, title: String) {
        val a = activity
        // Only a HomeActivity host opens the page; any other host makes this a no-op.
        if (a is HomeActivity) {
            a.openWebPage(url, title)
        }
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        if (isTablet.not()) {
            if (viewHolder is VideoViewHolder) {
                val post = viewHolder.post
                // The trailer flag is true when the post has a non-empty trailerVideoUrl.
                mVideoViewModel.setPost("home", post, !TextUtils.isEmpty(post.trailerVideoUrl))
                (activity as? VideoActivity?)?.setPlayer(null)
                mVideoViewModel.player?.play()
            }
            // Runs for every holder on phones; a holder no longer bound gives NO_POSITION, which
            // onVideoHidden treats as nothing to play.
            newsTopAdapter.playingPosition = viewHolder.getAbsoluteAdapterPosition()
        }
    }

    /**
     * Called from onViewCreated and onConfigurationChanged; each call installs a new
     * LinearLayoutManager and attaches autoplay and scroll listeners again.
     */
    private fun setupRecyclerView() {
        mLayoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setLayoutManager(mLayoutManager)
        recyclerView.setAdapter(newsTopAdapter)
        AppUtils.attachAutoPlay(recyclerView, videoListConfig, null, this, true)
        recyclerView.setOnScrollChangeListener(ScrollProgressListener(this, 2))
    }
}
