/*
 * Shows one podcast category: a header with its image and name, three tabs, a grid of episodes
 * paged by a view model, and a mini player bound to the activity-scoped audio view model. onCreate
 * reads the category id, name and thumbnail from the arguments, and onViewCreated binds the views,
 * creates the view models and adapter, issues the first query and observes the list, loading and
 * player state. Row actions (play, save, share, download) come back through the listener
 * interfaces this class implements. Each tracked click carries the page attributes from
 * defaultConfig, and onStart and onStop bracket a visit whose length is reported when the fragment
 * stops.
 */
package app.podcast

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.progressindicator.LinearProgressIndicator
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.author.TermPost
import com.lorlevex.news.server.json.author.asAuthors
import com.lorlevex.news.server.json.author.asPostEntity
import com.lorlevex.news.server.json.top.SimplePost

import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.feed.PostEventListener
import app.dispatch2.SingleResultCallback
import app.audio.AudioPlayerViewModel
import app.audio.DownloadActionsFragment
import com.alsavio.custom.download.MyDownloadService
import app.account.SubscriptionViewModel
import app.search.FullWidthSpanLookup
import app.util2.AppUtils
import app.container.AppContainer
import util.DeviceUtils

import com.bumptech.glide.Glide

import kotlinx.coroutines.flow.update

import java.util.Locale

class PodcastCategoryFragment : Fragment(R.layout.fragment_pod_cast), PostEventListener,
    TermPostActions, ResettableConfig {

    /**
     * Registered as a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires; the result callback is empty, so the launcher only serves
     * to start the share chooser.
     */
    private val shareLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }


    lateinit var progressBar: ProgressBar
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var categoryNameView: TextView
    private lateinit var categoryImage: ImageView
    private lateinit var playView: View
    private lateinit var tabTitle1: TextView
    private lateinit var tabTitle2: TextView
    private lateinit var tabTitle3: TextView
    private lateinit var tabIndicator1: View
    private lateinit var tabIndicator2: View
    private lateinit var tabIndicator3: View
    private lateinit var aboutView: NestedScrollView
    private lateinit var aboutTitle: TextView
    private var categoryId: Long = 0
    private var categoryTitle: String? = ""
    private var thumbnailUrl = ""
    /**
     * Selects the visible tab in updateTabs: 2 and 3 pick those tabs, and 1 or any other value
     * falls into the else branch and shows the first tab with the episode list.
     */
    var tabPosition = 1
    private var sharePostId: Long = 0L;

    lateinit var epochCastAdapter: PodcastPostAdapter

    private val categoryViewModel: CastsViewModel by viewModels()
    private lateinit var accountViewModel: SubscriptionViewModel
    lateinit var audioViewModel: AudioPlayerViewModel
    private var isTablet = false
    private lateinit var recyclerView: RecyclerView
    /**
     * Elapsed-realtime milliseconds at the start of the current visit, reset in onStart and
     * onViewCreated; onStop subtracts it to get the time spent.
     */
    private var viewStartTime = 0L
    /**
     * Kept so updateGridColumns can remove the previous listener before adding a new one;
     * otherwise every grid rebuild after a configuration change would stack another listener on
     * the same list.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private lateinit var pendingActionHandler: SingleResultCallback

    /**
     * Wraps the term post as a PostWrapper with its authors and square image, and hands it to the
     * audio view model; if a player exists afterwards, the play start time is stamped, volume is
     * set to full and playback starts. Without a player, nothing is started here.
     */
    override fun onPostOpened(term: TermPost) {
        val postWrapper = PostWrapper(term.asPostEntity())
        postWrapper.authors = term.asAuthors()
        postWrapper.thumbnailUrl = term.squareImage
        audioViewModel.play(postWrapper, postWrapper.thumbnailUrl, true)

        with(audioViewModel) {
            if (player != null) {
                playStartTime = SystemClock.elapsedRealtime()
                player?.volume = 1.0f
                player?.play()
            }
        }
    }

    /**
     * Only a pinned account may act: otherwise the host's login dialog is shown and nothing else
     * happens. An already-updated post only has its count fetched again; any other post is opened,
     * its author avatar is loaded, and a "Save" click is tracked with the post id added to the
     * page attributes.
     */
    override fun onPostUpdated(simplePost: SimplePost, isAlreadyUpdated: Boolean) {
        if (!accountViewModel.accountManager.currentAccount.isPinned) {
            (activity as? HomeActivity)?.showLoginDialog()
            return
        }
        if (isAlreadyUpdated) {
            categoryViewModel.fetchPostCount(simplePost.postId)
        } else {
            categoryViewModel.openPost(simplePost)
            // Glide bound to this fragment, so its requests follow the fragment's lifecycle.
            val glideRequests = Glide.with(this)
            categoryViewModel.loadAuthorAvatar(
                glideRequests,
                simplePost.postId,
            )
            categoryViewModel.trackCategoryClick("SaveButton", "Save", defaultConfig().apply { post_id = simplePost.postId })
        }
    }

    private var toast: Toast? = null
    /**
     * Remembers the shared post id, builds a plain-text share intent from the title and link,
     * wraps it in a chooser with no title and launches it, then tracks a "Share" click carrying
     * that post id.
     */
    override fun onPostShared(postId: Long, title: String, link: String) {
        sharePostId = postId
        getString(R.string.download_title)
        val intent = AppUtils.createShareIntentPlain(title, link)
        shareLauncher.launch(Intent.createChooser(intent, null))
        categoryViewModel.trackCategoryClick("ShareButton", "Share", defaultConfig().apply { this.post_id = postId })
    }

    /**
     * Online, the host activity opens the cast detail for the post's id and audio URL; offline, it
     * falls back to onPostOpened and plays the post in place. When online and not hosted by
     * HomeActivity, nothing happens.
     */
    override fun onPostSaved(termPost: TermPost) {
        if (AppUtils.hasInternetConnection(requireContext())) {
            (activity as? HomeActivity)?.let {
                it.openPostCastDetail(
                    true,
                    termPost.id,
                    termPost.audioUrl
                )
            }
        } else onPostOpened(termPost)
    }


    /**
     * The download button of a podcast row: a post already downloaded, or downloading, opens the
     * download actions sheet; any other is queued with the download service under its media id (its
     * audio URL), its metadata as its data.
     */
    fun passDownload(item: PodcastItem) {
        if (item.downloadInfo?.isDownloadExist == true) {
            DownloadActionsFragment().show(parentFragmentManager, "AudioDownloadActionsFragment")
            return
        }
        // Rows with no media item, or a media item with no local URI, are ignored without
        // feedback.
        val mediaItem = item.mediaItem ?: return
        val uri = mediaItem.localConfiguration?.uri ?: return
        // The request's data is the episode's metadata as a marshalled Bundle, which the download
        // notifications read (app.download.DownloadNotifier), as the article's audio download has it.
        val parcel = Parcel.obtain()
        mediaItem.mediaMetadata.toBundle().writeToParcel(parcel, 0)
        val request = DownloadRequest.Builder(mediaItem.mediaId, uri)
            .setMimeType(mediaItem.localConfiguration?.mimeType)
            .setData(parcel.marshall().also { parcel.recycle() })
            .build()
        // The final false asks the download service to start without foreground mode.
        DownloadService.sendAddDownload(requireContext(), MyDownloadService::class.java, request, false)
    }

    /**
     * Page attributes for tracking, built from the current category: id 42 with title "Jazz" gives
     * title "42", both URLs "category/42/Jazz", primary category "Jazz" and page type "category".
     */
    override fun defaultConfig(): PageTrackingAttributes {
        val url = String.format(Locale.getDefault(), "category/%d/%s", categoryId, categoryTitle)
        return PageTrackingAttributes(
            title = categoryId.toString(),
            current_url = url,
            clean_url = url,
            primary_category = categoryTitle ?: "",
            page_type = "category"
        )
    }

    /**
     * isTablet is recomputed and pushed to the view model's state on every change, but the grid is
     * rebuilt and all rows are rebound only when it flips, as in a phone-sized window becoming
     * tablet-sized; a plain rotation that keeps the same value leaves the grid as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val oldTabletValue = isTablet
        isTablet = DeviceUtils.isTablet(requireActivity())

        categoryViewModel.tabletState.update { isTablet }

        if (oldTabletValue != isTablet) {
            updateGridColumns()
            // Marks every current row changed so the adapter rebinds each under the new layout
            // manager.
            epochCastAdapter.notifyItemRangeChanged(
                0,
                epochCastAdapter.itemCount
            )
        }
    }

    /**
     * Arguments are read once per fragment instance; missing keys fall back to a fixed default id,
     * an empty name and an empty thumbnail URL, and with no bundle the field defaults (0, "" and
     * "") remain.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            categoryId = args.getLong("category_id", 219302L)
            categoryTitle = args.getString("category_name", "")
            thumbnailUrl = args.getString("thumbnail_url", "")
        }
    }

    override fun onStart() {
        super.onStart()
        viewStartTime = SystemClock.elapsedRealtime()
    }

    override fun onStop() {
        super.onStop()
        // Reports the visit on every stop; time spent is whole seconds, truncated, so 12,900 ms
        // since the start becomes 12.
        val url = String.format(Locale.getDefault(), "category/%d/%s", categoryId, categoryTitle)
        categoryViewModel.trackPostClick(
            id = 0,
            identifier = categoryId.toString(),
            title = categoryTitle ?: "",
            source = url,
            currentUrl = url,
            type = "category",
            timeSpent = (SystemClock.elapsedRealtime() - viewStartTime) / 1000,
        )
    }

    /**
     * Requires HomeActivity as host, because the audio view model is scoped to it; any other host
     * returns before a single view is bound.
     */
    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        val home = activity as? HomeActivity ?: return
        pendingActionHandler = SingleResultCallback(AppContainer.appHelper.getInstance().consentState) {
        }
        isTablet = DeviceUtils.isTablet(requireActivity())
        viewStartTime = SystemClock.elapsedRealtime()
        progressBar = root.findViewById(R.id.progressBar)
        categoryImage = root.findViewById(R.id.image)
        categoryNameView = root.findViewById(R.id.category_name)
        val authorNameView = root.findViewById<TextView>(R.id.author_name)
        val authorTitleView = root.findViewById<TextView>(R.id.title)
        val authorShareView = root.findViewById<ImageView>(R.id.share_button)
        playView = root.findViewById(R.id.play_view)
        refreshLayout = root.findViewById(R.id.refresh_layout)
        tabTitle1 = root.findViewById(R.id.tab_title_1)
        tabTitle2 = root.findViewById(R.id.tab_title_2)
        tabTitle3 = root.findViewById(R.id.tab_title_3)
        tabIndicator1 = root.findViewById(R.id.tab_indicator_1)
        tabIndicator2 = root.findViewById(R.id.tab_indicator_2)
        tabIndicator3 = root.findViewById(R.id.tab_indicator_3)
        aboutView = root.findViewById(R.id.scroll_view)
        aboutTitle = root.findViewById(R.id.about_title)

        // The header image and name are shown or hidden together, depending only on whether a
        // thumbnail URL was passed.
        if (thumbnailUrl.isNotEmpty()) {
            categoryImage.visibility = View.VISIBLE
            categoryNameView.visibility = View.VISIBLE

            Glide.with(root).load(thumbnailUrl).into(categoryImage)
        } else {
            categoryImage.visibility = View.GONE
            categoryNameView.visibility = View.GONE
        }

        // Applies the current tab before any click, so a recreated view shows the tab held in the
        // retained tabPosition.
        updateTabs()
        tabTitle1.setOnClickListener {
            tabPosition = 1
            updateTabs()
        }
        tabTitle2.setOnClickListener {
            tabPosition = 2
            updateTabs()
        }
        tabTitle3.setOnClickListener {
            tabPosition = 3
            updateTabs()
        }

        // Account state is scoped to this fragment, while the audio view model comes from the
        // activity, so every fragment of that activity gets the same player state.
        accountViewModel = ViewModelProvider(this)[SubscriptionViewModel::class.java]
        audioViewModel = ViewModelProvider(home)[AudioPlayerViewModel::class.java]
        // First load of the category; the three empty strings leave the other query parts blank.
        categoryViewModel.updateQuery(categoryId, "", "", "")

        categoryViewModel.uiStateLiveData.observe(viewLifecycleOwner) { category ->
            // A term page's state names no category, so the show's name passed in stands.
            categoryNameView.text = category.categoryNames.firstOrNull()?.toString() ?: categoryTitle
        }

        // This fragment is passed for two listener parameters, so row events come back to its
        // override methods.
        epochCastAdapter = PodcastPostAdapter(
            requireContext(),
            this, this, Glide.with(this)
        )

        // Pull-to-refresh reruns the same query; its spinner is cleared by the second listState
        // observer when the next list arrives.
        refreshLayout.setOnRefreshListener {
            categoryViewModel.updateQuery(categoryId, "", "", "")
        }

        // Must be assigned before updateGridColumns, which sets the layout manager and scroll
        // listener on it; the item animator is removed so rebound rows change without animation.
        recyclerView = root.findViewById<RecyclerView>(R.id.category_list).apply {
            adapter = epochCastAdapter
            itemAnimator = null
        }
        updateGridColumns()

        categoryViewModel.loadingState.observe(viewLifecycleOwner) { loading ->
            progressBar.isVisible = loading
        }

        // Every emitted state is turned into rows by buildItems, including the trailing loading
        // row.
        categoryViewModel.listState.observe(viewLifecycleOwner) {
            epochCastAdapter.submitList(buildItems(it))
        }

        categoryViewModel.listState.observe(viewLifecycleOwner) {
            refreshLayout.isRefreshing = false
        }

        val miniPlayerRoot: View = root.findViewById(R.id.article_detail_mini_player)
        val miniPlayerTitle = miniPlayerRoot.findViewById<TextView>(R.id.miniPlayerTitle)
        val miniPlayerDescription = miniPlayerRoot.findViewById<TextView>(R.id.miniPlayerDescription)
        val miniPlayerThumbnail = miniPlayerRoot.findViewById<ImageView>(R.id.miniPlayerThumbnail)
        val miniPlayerPlayPause =
            miniPlayerRoot.findViewById<ImageView>(R.id.miniPlayerPlayPauseButton)
        val miniPlayOrPause = miniPlayerRoot.findViewById<ImageView>(R.id.miniPlayerCloseButton)
        val miniPlayerProgress =
            miniPlayerRoot.findViewById<LinearProgressIndicator>(R.id.miniPlayerProgressbar)
        // The mini player is hidden when there is no post or its title is null or empty, and
        // filled in with title, author and thumbnail otherwise.
        audioViewModel.postLiveData.observe(viewLifecycleOwner) { action ->
            if (null == action || action.title.isNullOrEmpty()) {
                miniPlayerRoot.isVisible = false
                return@observe
            }

            miniPlayerRoot.isVisible = true
            miniPlayerTitle.text = action.title
            miniPlayerDescription.text = action.author
            Glide.with(home).load(action.thumbnailImage).into(miniPlayerThumbnail)
        }

        // Each status emission only triggers a refresh: the icon is read from the player's current
        // isPlaying, not from the emitted value, and a missing player shows the play icon.
        audioViewModel.statusLiveData.observe(viewLifecycleOwner) {
            miniPlayerPlayPause.setImageResource(
                if (audioViewModel.player?.isPlaying == true) R.drawable.cast_ic_mini_controller_pause
                else R.drawable.cast_ic_mini_controller_play
            )
        }

        audioViewModel.progress.observe(viewLifecycleOwner) {
            miniPlayerProgress.setProgressCompat(it, false)
        }

        // Sets the icon from the current player at bind time; with no player the layout's own icon
        // stays.
        if (audioViewModel.player != null) {
            val player = audioViewModel.player!!
            miniPlayerPlayPause.setImageResource(
                if (player.isPlaying) R.drawable.cast_ic_mini_controller_pause
                else R.drawable.cast_ic_mini_controller_play
            )
        }

        miniPlayerPlayPause.setOnClickListener {
            audioViewModel.playPause(null)
        }
        // The view named as the close button destroys the player.
        miniPlayOrPause.setOnClickListener {
            audioViewModel.destroyPlayer()
        }
    }

    /**
     * Builds a fresh GridLayoutManager whose span count comes from a resource integer, which can
     * differ by configuration qualifiers; the span lookup gets that count and 4, the same view
     * type buildItems gives the trailing loading row. The previous scroll listener is removed
     * before the new one is added, so exactly one stays attached.
     */
    private fun updateGridColumns() {
        val spans = resources.getInteger(R.integer.author_post_column)
        val layoutManager = GridLayoutManager(
            requireContext(), spans
        )
        layoutManager.spanSizeLookup = FullWidthSpanLookup(spans, 4, this)
        recyclerView.layoutManager = layoutManager
        // Reads back the layout manager just assigned, for the scroll listener.
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager?
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        val listener = com.google.android.material.datepicker.ScrollPositionListener(8, gridLayoutManager, this, false)
        scrollListener = listener
        recyclerView.addOnScrollListener(
            listener
        )
    }

    /**
     * Tab 1 shows the refreshable episode list, tab 2 the about scroll view, and tab 3 hides both
     * and shows only its indicator; tab titles are never changed here.
     */
    fun updateTabs() {
        when (tabPosition) {
            2 -> {
                tabIndicator1.visibility = View.GONE
                tabIndicator2.visibility = View.VISIBLE
                tabIndicator3.visibility = View.GONE
                refreshLayout.visibility = View.GONE
                aboutView.visibility = View.VISIBLE
            }
            3 -> {
                tabIndicator1.visibility = View.GONE
                tabIndicator2.visibility = View.GONE
                tabIndicator3.visibility = View.VISIBLE
                refreshLayout.visibility = View.GONE
                aboutView.visibility = View.GONE
            }
            else -> {
                tabIndicator1.visibility = View.VISIBLE
                tabIndicator2.visibility = View.GONE
                tabIndicator3.visibility = View.GONE
                refreshLayout.visibility = View.VISIBLE
                aboutView.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Each item becomes a type-1 row, with one type-4 row added when more can be fetched:
         * three items with more available give four rows, no items and no more give an empty list,
         * and no items with more give a single loading row.
         */
        fun buildItems(data: UiState): List<ViewItem> =
            data.items.map { ViewItem(1, it) }.toMutableList()
                .apply {
                    // a trailing loading row while more items can be fetched
                    if (data.hasMoreItems) add(
                        ViewItem(4)
                    )
                }
    }
}
