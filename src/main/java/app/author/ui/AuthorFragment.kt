package app.author.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.author.TermPost
import com.lorlevex.news.server.json.author.asAuthors
import com.lorlevex.news.server.json.author.asPostEntity
import com.lorlevex.news.server.json.top.SimplePost
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.account.SubscriptionViewModel
import app.audio.AudioPlayerViewModel
import app.container.AppContainer
import util.DeviceUtils
import app.dispatch2.EventTracker
import app.feed.PostEventListener
import app.home.HomeFeedViewModel
import app.home.StateViewModel
import app.podcast.TermPostActions
import app.search.FullWidthSpanLookup
import app.ui.BackPressedHandler
import app.util2.AppUtils
import app.article.ItemBase
import app.article.ArticleBinder
import notifications.PaginationScrollListener
import ads.AdCustomTargets
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shows one author's feed of posts in a grid, with a header card for the author, ad slots mixed
 * in, a loading footer while more pages remain, and a mini audio player. Its own posts view model
 * holds the feed, and each state it emits goes through buildListItems into TermFeedAdapter. The
 * adapter calls back into this fragment through the listener interfaces for open, share, like,
 * comment and save taps. Scroll paging, pull-to-refresh and the activity-scoped audio player also
 * feed that same view model or player. onViewCreated must run first, because it sets up the
 * lateinit fields that every callback uses.
 */
class AuthorFragment : Fragment(R.layout.fragment_author), PostEventListener,
    TermPostActions, ResettableConfig {

	private val viewModel by viewModels<TermPostsViewModel>()
	private lateinit var actionLogViewModel: HomeFeedViewModel
	private lateinit var accountViewModel: SubscriptionViewModel
	lateinit var audioViewModel: AudioPlayerViewModel
	private lateinit var authorViewModel: StateViewModel
	private lateinit var adapter: TermFeedAdapter
	private lateinit var refreshLayout: SwipeRefreshLayout
	private lateinit var recyclerView: RecyclerView
	/**
	 * Read from the "extra_author_id" argument, with -1 when missing; it is used to pick the
	 * header author and to fill all_term_ids in tracking.
	 */
	private var authorId = 0L
	private var slug: String? = null
	private lateinit var urlPath: String
	private var brazePageName: String? = null
	private lateinit var myEvent: EventTracker
	private var toast: Toast? = null

	private var viewStartTime: Long = 0L
	private var isWideLayout: Boolean = false
	/**
	 * Id of the post most recently handed to the share chooser; it is public and set just before
	 * each share launch.
	 */
	var sharePostId = 0L
	private var authorName: String = ""
	private var adEventSource: AdCustomTargets? = null
	private lateinit var progressBar: ProgressBar
	/**
	 * The latest list given to the adapter. onItemAction also passes it to the post detail screen.
	 */
	private var postList: List<ViewItem> = emptyList()
	/**
	 * Filled from the matched author's page link in buildListItems. It stays empty until a list
	 * with that author arrives, so tracking sent earlier has an empty current_url and category.
	 */
	private var pageLink = ""
	/**
	 * Kept so updateGridLayout can detach the old pagination listener before it attaches one bound
	 * to the new layout manager.
	 */
	private var paginationListener: RecyclerView.OnScrollListener? = null

	/**
	 * Registered as a field initializer, so the launcher exists before the fragment is started,
	 * which the activity-result API requires.
	 */
	private val shareLauncher =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ArticleListListener(this))

	/**
	 * Converts the tapped post into a PostWrapper carrying its authors and square thumbnail, then
	 * either opens the detail screen or starts audio.
	 */
	override fun onPostOpened(termPost: TermPost) {
		val postWrapper = PostWrapper(termPost.asPostEntity()).apply {
			authors = termPost.asAuthors()
			thumbnailUrl = termPost.squareThumbnailImage
		}
		// With no audio URL the post opens as a detail screen instead of playing.
		if (TextUtils.isEmpty(postWrapper.audioUrl)) {
			(activity as? HomeActivity)?.openPostCastDetail(true, postWrapper.data.id, postWrapper.audioUrl)
			return
		} else {
			audioViewModel.play(postWrapper, postWrapper.thumbnailUrl, true)
			// The start time, full volume and play() are applied only once play() has left a
			// player on the shared view model.
			if (audioViewModel.player != null) {
				audioViewModel.playStartTime = SystemClock.elapsedRealtime()
				audioViewModel.player?.volume = 1f
				audioViewModel.player?.play()
			}
		}
	}

	override fun onPostUpdated(post: SimplePost, animate: Boolean) {
		toggleSave(post, animate)
	}

	/**
	 * option picks the action: 1 shares, 2 opens comments (or saves when comments are off), 0
	 * toggles a like, and 3 saves. The analytics keys gathered along the way are logged together
	 * at the end.
	 */
	override fun onPostCountChanged(post: SimplePost, postCount: PostCountBookmarks, option: Int) {
		val categoryItems = arrayListOf<String>()
		when (option) {
			1 -> {
				categoryItems.add("ShareClick_ETFeed")
				categoryItems.add("ShareClick_Total")
				sharePostId = post.postId
				actionLogViewModel.logAction(
					2,
					Calendar.getInstance().timeInMillis
				)
				getString(R.string.download_title)
				val share = Intent.createChooser(
					AppUtils.createShareIntentPlain(post.title, post.link),
					null
				)
				shareLauncher.launch(share)
				val trackingAttrs = defaultConfig().apply { post_id = post.postId }
				viewModel.trackCategoryClick("ShareButton", "Share", trackingAttrs)
			}

			2 -> {
				if (post.enableComment) {
					categoryItems.add("CommentClick_ETFeed")
					categoryItems.add("CommentClick_Total")
					(activity as? HomeActivity)?.openComments(
						post.postId,
						post.link,
						post.title,
						postCount.commentCount
					)
				} else {
					toggleSave(post, postCount.isBookmarked)
				}

			}

			0 -> {
				getAuthorViewModel().authorRepository.toggleLike(post.postId)
				// The key prefix is chosen from myLike as it arrives here, so myLike 1 logs
				// "UnlikeClick_ETFeed" and "UnlikeClick_Total".
				val keyName = if (postCount.myLike == 1) "UnlikeClick_" else "LikeClick_"
				categoryItems.add(keyName + "ETFeed")
				categoryItems.add(keyName + "Total")
				// The extra like tracking is sent only when myLike is 0.
				if (postCount.myLike == 0) {
					val trackingAttrs = defaultConfig().apply { post_id = post.postId }
					viewModel.trackCategoryClick("LikeButton", "Like", trackingAttrs)
				}
			}

			3 -> {
				toggleSave(post, postCount.isBookmarked)
			}
		}
		// For option 3, for the save branch of option 2 and for any other option value, the list
		// is still empty when it is logged.
		myEvent.logEvents(categoryItems)
	}

	/**
	 * Does the same share steps as option 1 of onPostCountChanged, but skips the action log and
	 * the analytics keys.
	 */
	override fun onPostShared(postId: Long, title: String, link: String) {
		this.sharePostId = postId
		getString(R.string.download_title)
		val share = Intent.createChooser(
			AppUtils.createShareIntentPlain(title, link),
			null
		)
		shareLauncher.launch(share)
		val trackingAttrs =
			defaultConfig().apply { this.post_id = postId }
		viewModel.trackCategoryClick("ShareButton", "Share", trackingAttrs)
	}

	/**
	 * With a connection the post opens in the detail screen. With none, it is handed to
	 * onPostOpened, which plays it when it has audio.
	 */
	override fun onPostSaved(termPost: TermPost) {
		if (AppUtils.hasInternetConnection(requireContext())) {
			(activity as? HomeActivity)?.openPostCastDetail(true, termPost.id, termPost.featuredAudioUrl)
			return
		}
		onPostOpened(termPost)
	}

	/**
	 * Builds the page-level tracking record for this author page; callers copy it and set post_id
	 * for a single post.
	 */
	override fun defaultConfig(): PageTrackingAttributes {
		// Keeps the text after the second-to-last slash: "/x/y/z" gives "y/z" and "/x/y/" gives
		// "y/". An empty link gives "".
		val postGroup = if (pageLink.isEmpty()) "" else pageLink.substring(pageLink.lastIndexOf('/', pageLink.lastIndexOf('/') - 1) + 1)
		return PageTrackingAttributes(
			page_type = "page",
			primary_category = postGroup,
			author_names = null,
			all_term_ids = authorId.toString(),
			title = authorName,
			post_id = 0L,
			current_url = pageLink,
			referrer = null
		)
	}

	/**
	 * Hides the soft keyboard if some view holds focus, then opens the post with a source string
	 * such as "author/42/Sam" for authorId 42 and name "Sam".
	 */
	override fun onItemAction(postId: Long, postLink: String, route: ItemBase) {
		//to hide keyboard from screen
		activity?.let { activity ->
			activity.currentFocus?.let { view ->
				val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(view.windowToken, 0)
			}
		}
		(activity as? HomeActivity)?.openPostDetail(
			postId,
			false,
			false,
			String.format(Locale.getDefault(), "author/%d/%s", authorId, authorName),
			postLink,
			false,
			postList,
			view = route
		)
	}

	/**
	 * Rebuilds the grid only when the large-screen check flips, so a rotation that keeps the same
	 * width class leaves the layout manager as it is.
	 */
	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		val isWideLayout = this.isWideLayout
		this.isWideLayout = DeviceUtils.isLargeScreen(requireActivity())
		viewModel.isLoadingState.update { this.isWideLayout }
		if (isWideLayout != this.isWideLayout) {
			updateGridLayout()
			// Rebinds every row so items measured for the old column count are laid out again.
			adapter.notifyItemRangeChanged(0, adapter.itemCount)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val callback = BackPressedHandler(this, 23)

		// The callback is bound to this fragment's lifecycle and hands the back press to the
		// parent's StringCallback, which closes this screen.
		activity?.onBackPressedDispatcher?.addCallback(this, callback)
	}

	/**
	 * The "back_to_iam" event is sent only when the fragment was opened with a Braze page name
	 * argument.
	 */
	override fun onDestroy() {
		if (!brazePageName.isNullOrEmpty()) {
			val brazeProperties = BrazeProperties()
			brazeProperties.addProperty("page_name", brazePageName)
			this.context?.let { Braze.getInstance(it).logCustomEvent("back_to_iam", brazeProperties) }
		}
		super.onDestroy()
	}


	/**
	 * Resets the timer that onStop uses for time on page.
	 */
	override fun onStart() {
		super.onStart()
		viewStartTime = SystemClock.elapsedRealtime()
	}

	override fun onStop() {
		super.onStop()
		// Time spent counts from the latest start and is truncated to
		// whole seconds, so 90.9 s is reported as 90.
		val postGroup = if (pageLink.isEmpty()) "" else pageLink.substring(pageLink.lastIndexOf('/', pageLink.lastIndexOf('/') - 1) + 1)
		viewModel.trackPostClick(
			postId = -1L,
			categoryId = authorId.toString(),
			categoryName = authorName,
			postTitle = slug ?: "",
			currentUrl = pageLink,
			cleanUrl = postGroup,
			pageType = "page",
			sourceId = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - viewStartTime)
		)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Everything below needs a HomeActivity host. Under any other host the lateinit fields set
		// here stay unset.
		val activity = (activity as? HomeActivity) ?: return
		myEvent = AppContainer.appHelper.getInstance().appDataStore
		isWideLayout = DeviceUtils.isLargeScreen(requireActivity())
		viewStartTime = SystemClock.elapsedRealtime()
		progressBar = view.findViewById(R.id.progressBar)
		val toolbar: Toolbar = view.findViewById(R.id.toolbar)
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
		toolbar.setNavigationOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }

		// Missing extras fall back to -1 for the id and "" for the path and slug. The Braze page
		// name stays null when absent.
		arguments?.let {
			authorId = it.getLong("extra_author_id", -1L)
			urlPath = it.getString("extra_path", "")
			slug = it.getString("extra_slug", "")
			brazePageName = it.getString("EXTRA_BRAZE_IAM_PAGE_NAME", null)
		}

		// The author state and the audio player are scoped to the activity, so they are shared
		// with other screens. The account and action-log models are scoped to this fragment.
		authorViewModel = ViewModelProvider(requireActivity())[StateViewModel::class.java]
		accountViewModel = ViewModelProvider(this)[SubscriptionViewModel::class.java]
		audioViewModel = ViewModelProvider(requireActivity())[AudioPlayerViewModel::class.java]

		// Starts the view model's query for this author; the state observed below comes from it.
		viewModel.updateQuery(authorId, slug.orEmpty(), "authors", urlPath)


		// The ads' custom targets of the term's page.
		viewModel.uiStateLiveData.observe(viewLifecycleOwner) { adEventSource = it }


		// The fragment is passed twice because it serves as both listener types the adapter
		// expects.
		adapter = TermFeedAdapter(
			requireContext(),
			this,
			this,
			Glide.with(this),
		)

		actionLogViewModel = ViewModelProvider(this)[HomeFeedViewModel::class.java]

		val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
		this.refreshLayout = refreshLayout
		// The same listener class also serves as the share launcher's result callback.
		refreshLayout.setOnRefreshListener(ArticleListListener(this))

		val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
		recyclerView.adapter = adapter
		recyclerView.itemAnimator = null
		this.recyclerView = recyclerView
		updateGridLayout()

		// The full-screen progress bar shows only while loading with no items yet. Otherwise the
		// swipe indicator alone reflects loading.
		viewModel.combinedStateLiveData.observe(viewLifecycleOwner) {
			progressBar.isVisible = it.showProgress && it.items.isEmpty()
			refreshLayout.isRefreshing = it.showProgress
			postList = buildListItems(it)
			adapter.submitList(postList)
		}

		// This also drives the swipe indicator, so whichever of the two observers emits last sets
		// its state.
		viewModel.searchJob.observe(viewLifecycleOwner) { isRunning ->
			refreshLayout.isRefreshing = isRunning == true
		}

		val miniPlayerLayout = view.findViewById<View>(R.id.article_detail_mini_player)
		val miniPlayerTitle = miniPlayerLayout.findViewById<TextView>(R.id.miniPlayerTitle)
		val miniPlayerDescription = miniPlayerLayout.findViewById<TextView>(R.id.miniPlayerDescription)
		val miniPlayerThumbnail = miniPlayerLayout.findViewById<ImageView>(R.id.miniPlayerThumbnail)
		val miniPlayerPlayPauseButton = miniPlayerLayout.findViewById<ImageView>(R.id.miniPlayerPlayPauseButton)
		val miniPlayerCloseButton = miniPlayerLayout.findViewById<ImageView>(R.id.miniPlayerCloseButton)
		val miniPlayerProgressBar = miniPlayerLayout.findViewById<LinearProgressIndicator>(R.id.miniPlayerProgressbar)

		// Each emitted post builds a new ArticleBinder over the mini player views and binds the
		// post to them.
		audioViewModel.postLiveData.observe(viewLifecycleOwner) { post ->
			ArticleBinder(
				miniPlayerLayout,
				miniPlayerTitle,
				miniPlayerDescription,
				this,
				miniPlayerThumbnail,
				activity, 1,
			).onChanged(post)
		}

		audioViewModel.statusLiveData.observe(viewLifecycleOwner) {
			// The emitted value is ignored; the icon is read from the player's live isPlaying
			// state.
			miniPlayerPlayPauseButton.setImageResource(if (audioViewModel.player?.isPlaying == true) R.drawable.cast_ic_mini_controller_pause else R.drawable.cast_ic_mini_controller_play)
		}

		audioViewModel.progress.observe(viewLifecycleOwner) {
			miniPlayerProgressBar.setProgressCompat(it, true)
		}
		// Sets the correct icon right away for a player that already exists, before statusLiveData
		// emits.
		if (audioViewModel.player != null) {
			miniPlayerPlayPauseButton.setImageResource(
				if (audioViewModel.player!!.isPlaying) R.drawable.cast_ic_mini_controller_pause
				else R.drawable.cast_ic_mini_controller_play
			)
		}

		miniPlayerPlayPauseButton.setOnClickListener {
			audioViewModel.playPause(null)
		}

		miniPlayerCloseButton.setOnClickListener {
			audioViewModel.destroyPlayer()
		}

	}

	/**
	 * Users whose account is not pinned are sent to login instead. Callers pass isBookmarked or
	 * their animate flag, so true only refreshes the post's counts, while false opens the post,
	 * loads the avatar and tracks a save.
	 */
	private fun toggleSave(post: SimplePost, animate: Boolean) {
		if (!accountViewModel.accountManager.currentAccount.isPinned) {
			val activity = (activity as? HomeActivity) ?: return
			activity.openLogin()
			return
		}
		if (animate) viewModel.fetchPostCount(post.postId) else {
			viewModel.openPost(post)
			viewModel.loadAuthorAvatar(Glide.with(this), post.postId)
			val trackingAttrs =
				defaultConfig().apply { this.post_id = post.postId }
			viewModel.trackCategoryClick("SaveButton", "Save", trackingAttrs)
		}
	}

	fun getAdapter(): TermFeedAdapter {
		return adapter
	}

	/**
	 * View types are 0 for the author header, 1 for a post, 2 for a post whose appTopId is 4, 3
	 * for a native ad, 4 for any other ad format and 5 for the loading footer.
	 */
	private fun buildListItems(uiState: UiState): List<ViewItem> {
		val listItems = uiState.items.map { item ->
			ViewItem(
				viewType = if (item.post.appTopId == 4) 2 else 1,
				item = item, adId = null, adCustomTargets = null
			)
		}.toMutableList()

		// Ads go in only when the settings list at least one ad id. Otherwise the post rows pass
		// through unchanged.
		val itemsWithAds = uiState.adsSettings?.let { getAdsSettingsResponse ->
			val adIds = getAdsSettingsResponse.adIds
			if (!adIds.isNullOrEmpty()) {
				try {
					// Both the interval and the start offset default to 6 when the settings leave
					// them null.
					val everyNth = getAdsSettingsResponse.interval ?: 6
					val topThreeSlice = getAdsSettingsResponse.start ?: 6

					// Take chunks of size everyNth from the items after the first topThreeSlice
					val chunked =
						listItems.subList(topThreeSlice, listItems.size).chunked(everyNth)

					// Insert an AD item in front of each chunk
					val withAds = chunked.mapIndexed { index, group ->
						val mutableGroup = group.toMutableList()
						// Example: 20 posts, start 6, interval 6, two ad ids and repeat not true.
						// The 14 posts after the first 6 split into chunks of 6, 6 and 2. Chunks 0
						// and 1 get ads 0 and 1, and chunk 2 gets none because its index is not
						// below 2.
						val currentAdIdPosition = adIds[index % adIds.size]
						if (index < adIds.size || (getAdsSettingsResponse.repeat == true)) {
							// The position is counted before any ads are inserted, so in the
							// example the ads get post ids -6 and -12. Negative ids keep them
							// apart from real posts.
							val adPositionIndex = (index * everyNth) + topThreeSlice
							val viewType = if (currentAdIdPosition.format == "native") 3 else 4
							mutableGroup.add(
								0,
								ViewItem(
									viewType = viewType,
									item = TermFeedItem(TermPost(-(adPositionIndex.toLong()))),
									adId = currentAdIdPosition,
									adCustomTargets = adEventSource
								)
							)
						}
						mutableGroup
					}
					// The first start posts stay ad-free and are followed by the chunks with their
					// ads, so the example yields 22 rows.
					val newPostList = listItems.subList(0, topThreeSlice).toMutableList().apply {
						addAll(withAds.flatten())
					}
					newPostList
				} catch (e: Exception) {
					// A start offset beyond the list size or an interval of 0 throws here, and the
					// list then falls back to posts without ads.
					listItems
				}
			} else listItems
		} ?: listItems

		val mutableList = itemsWithAds.toMutableList()
		// The header comes from the first row's author list entry whose id matches authorId.
		// Finding it also sets authorName and pageLink for tracking, while no match leaves them
		// unchanged.
		val authorAvatar = mutableList.firstOrNull()?.item?.post?.authorList?.find { it.id == authorId }
			?.let {
				authorName = it.name
				pageLink = it.pageLink
				val post = TermPost(
					it.id,
					title = it.title,
					description = it.bio,
					thumbnail = it.avatarUrl,
					topCatName = it.name
				)
				ViewItem(0, TermFeedItem(post), null, null)
			}

		if (authorAvatar != null) mutableList.add(0, authorAvatar)

		// The footer row is added only while the state reports more pages, and it has no item.
		if (uiState.hasMoreItems) {
			mutableList.add(
				ViewItem(viewType = 5, adId = null, adCustomTargets = null)
			)
		}
		return mutableList
	}

	fun getAuthorViewModel(): TermPostsViewModel {
		return viewModel
	}

	/**
	 * Reads the column count from resources, so a configuration change can give a different count.
	 * The span lookup gets that count, 2 and this fragment.
	 */
	private fun updateGridLayout() {
		val column = resources.getInteger(R.integer.author_post_column)
		val layoutManager = GridLayoutManager(requireContext(), column)
		val spanSize = FullWidthSpanLookup(column, 2, this)
		layoutManager.spanSizeLookup = spanSize
		recyclerView.layoutManager = layoutManager
		// Without this removal, each rebuild would add another pagination listener and request
		// more pages several times.
		paginationListener?.let { recyclerView.removeOnScrollListener(it) }
		val listener = object : PaginationScrollListener(layoutManager) {
			// The last row in view publishes the next page of the term's posts.
			override fun loadMoreItems() = viewModel.applyPageState()
		}
		paginationListener = listener
		recyclerView.addOnScrollListener(listener)
	}
}
