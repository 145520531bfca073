/*
 * Shows search results as a paged grid, for either articles or videos, chosen by the
 * "extra_search_type" argument (0 is articles, any other value is videos). onViewCreated must run
 * first: it builds the adapter, the grid with its pagination listener and the view models, and
 * only then subscribes renderState to one results stream. renderState turns each SearchPostUiState
 * into the adapter list and the progress, empty and error views, and keeps the swipeable ids that
 * onItemAction passes to the post detail screen. Item callbacks send likes, shares, comments and
 * bookmarks to the shared SearchResultsViewModel. toggleSave checks the account before it changes
 * a bookmark.
 */
package app.search

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.SubscriptionViewModel
import app.analytics.PageTrackingAttributes
import app.article.ItemBase
import app.feed.PostEventListener
import app.home.StateViewModel
import notifications.PaginationScrollListener
import app.search2.SearchPostModel
import util.DeviceUtils
import app.util2.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.SimplePost
import kotlinx.coroutines.launch

class SearchFragment2 : Fragment(R.layout.fragment_search_page), PostEventListener {

    private lateinit var accountViewModel: SubscriptionViewModel
    lateinit var viewModel: SearchResultsViewModel
    private lateinit var activityViewModel: StateViewModel

    lateinit var searchPostAdapter: SearchResultsAdapter
    var isTablet: Boolean = false

    private lateinit var loadDataProgressBar: ProgressBar
    private lateinit var emptyTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var glideManager: RequestManager
    private var searchType: Int = 0

    /**
     * Ids from the latest state, handed to the detail screen as extraList; empty until the first
     * state arrives.
     */
    private var searchResults: List<Long> = emptyList()

    /**
     * Kept so setupLayoutManager can remove the old listener before it adds a new one; without it,
     * each rebuild would add another listener, and one scroll would ask for pages more than once.
     */
    private var paginationListener: RecyclerView.OnScrollListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no activity, setup stops here and every lateinit field stays unset.
        activity ?: return

        glideManager = Glide.with(this)
        isTablet = DeviceUtils.isTablet(requireActivity())

        activityViewModel = ViewModelProvider(requireActivity())[StateViewModel::class.java]

        loadDataProgressBar = view.findViewById(R.id.loadDataProgressBar)
        emptyTextView = view.findViewById(R.id.emptyText)

        // A missing bundle or key gives 0, the article stream.
        searchType = arguments?.getInt("extra_search_type") ?: 0

        searchPostAdapter = SearchResultsAdapter(
            context = requireContext(),
            listener = this,
            glide = glideManager,
            tabletMode = isTablet,
        ).apply {
            listener = this@SearchFragment2
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.category_list).apply {
            adapter = searchPostAdapter
            itemAnimator = null
        }
        // Needs recyclerView and searchType set above; the scroll listener reads viewModel only
        // when the user scrolls, so the later assignment is in place by then.
        setupLayoutManager()

        accountViewModel = ViewModelProvider(this)[SubscriptionViewModel::class.java]
        // Scoped to the parent fragment when there is one, else to the activity, so pages under
        // the same parent share the query and the sources.
        viewModel = ViewModelProvider(parentFragment ?: requireActivity())[SearchResultsViewModel::class.java]

        observeViewModel()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                activityViewModel.uiStateFlow.collect(androidx.lifecycle.WindowStateCollector(this@SearchFragment2, 3))
            }
        }
    }

    private fun observeViewModel() {
        // Each instance observes only one of the two LiveData streams.
        if (searchType == 0) {
            viewModel.articleResults.observe(
                viewLifecycleOwner,
                Observer(this::renderState),
            )
        } else {
            viewModel.videoResults.observe(
                viewLifecycleOwner,
                Observer(this::renderState),
            )
        }
    }

    internal fun renderState(state: SearchPostUiState) {
        searchResults = state.swipeablePostIds
        val newList = state.searchedItems

        // Error keeps the items collected so far on screen, hides both status views, and shows a
        // toast only while a context is still attached.
        when (val result = state.searchResult) {
            is Result.Error -> {
                loadDataProgressBar.visibility = View.GONE
                emptyTextView.visibility = View.GONE

                searchPostAdapter.submitList(newList.toList())
                context?.let {
                    Toast.makeText(it, it.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
                }
            }
            is Result.Loading -> {

                // An empty list while loading means the first page, so the full-screen progress
                // bar shows instead of a trailing placeholder.
                if (newList.isEmpty()) {
                    loadDataProgressBar.visibility = View.VISIBLE
                    searchPostAdapter.submitList(newList.toList())
                } else {
                    // Placeholder item shown at the end while the next page loads
                    val earList = newList.toMutableList()
                    // The placeholder has id -1L and empty fields, so 20 loaded results become 21
                    // adapter items until the next state replaces the list.
                    earList.add(
                        SearchedItem(
                            post = SearchPostModel(
                                -1L,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                -1,
                                emptyList(),
                                0L,
                                0L,
                                "",
                            ),
                            postCount = PostCountBookmarks(0L),
                        ),
                    )

                    // toList hands submitList a new list instance, separate from the mutable one
                    // built above.
                    searchPostAdapter.submitList(earList.toList())
                }

                emptyTextView.visibility = View.GONE
            }
            is Result.Success -> {
                loadDataProgressBar.visibility = View.GONE
                // Empty text shows only for a non-blank query with no results; a blank query with
                // no results shows neither view.
                emptyTextView.visibility = if (viewModel.searchQueryFlow.value.length > 0 && newList.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                searchPostAdapter.submitList(newList.toList())
            }
        }
    }

    /**
     * Hides the keyboard, then opens the post only when the host is a HomeActivity; a query "cats"
     * gives the referrer "search/cats".
     */
    override fun onItemAction(
        id: Long,
        postLink: String,
        route: ItemBase,
    ) {
        hideKeyboard()
        (activity as? HomeActivity)?.apply {
            openPostDetail(
                postId = id,
                fromPush = false,
                fromWidget = false,
                referrer = String.format(
                    "search/%s",
                    viewModel.searchQueryFlow.value,
                ),
                deepLink = postLink,
                analyticKey = false,
                extraList = searchResults,
                route = route,
            )
        }
    }

    override fun onPostUpdated(
        post: SimplePost,
        bookmarked: Boolean,
    ) {
        toggleSave(post, bookmarked)
    }

    override fun onPostCountChanged(
        post: SimplePost,
        postCount: PostCountBookmarks,
        type: Int,
    ) {
        // Type codes: 0 like, 1 share, 2 comment, 3 bookmark; any other value does nothing.
        when (type) {
            // like
            0 -> {
                // Called for every like action, whatever the current myLike value.
                viewModel.repository.toggleLike(post.postId)
                // Like tracking fires only when myLike is 0, while toggleLike above runs for
                // every like action.
                if (postCount.myLike == 0) {
                    val pageTrackingAttributes =
                        PageTrackingAttributes().apply {
                            post_id = post.postId
                        }
                    viewModel.trackCategoryButtonClick("LikeButton", "Like", pageTrackingAttributes)
                }
            }
            // share
            1 -> {

                // Records which post is being shared before the chooser opens.
                sharedPostId = post.postId
                val title = post.title
                val moreInfoLink = post.link
                val message = getString(R.string.download_title)

                val shareIntent = AppUtils.createShareIntentPlain(title, moreInfoLink)

                // A null chooser title lets the system use its default.
                shareLauncher.launch(Intent.createChooser(shareIntent, null))

                val pageTrackingAttributes =
                    PageTrackingAttributes().apply {
                        post_id = post.postId
                    }
                viewModel.trackCategoryButtonClick("ShareButton", "Share", pageTrackingAttributes)
            }
            // comment
            2 -> {
                // Opens comments only when enabled; otherwise the same path as a bookmark runs
                // with the current bookmark state.
                if (post.enableComment) {
                    (activity as? HomeActivity)?.openComments(post.postId, post.link, post.title, postCount.commentCount)
                } else {
                    toggleSave(post, postCount.isBookmarked)
                }
            }
            // bookmark
            3 -> {
                toggleSave(post, postCount.isBookmarked)
            }
        }
    }

    var sharedPostId: Long = 0

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires.
     */
    private val shareLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        androidx.media3.exoplayer.source.preload.CallbackForwarder(this, 25),
    )

    private fun toggleSave(
        post: SimplePost,
        isBookmarked: Boolean,
    ) {
        // When the current account's isPinned is false, the login dialog is shown and nothing is
        // saved or deleted.
        if (!accountViewModel.accountManager.currentAccount.isPinned) {
            (activity as? HomeActivity)?.showLoginDialog()
            return
        }

        // The current state picks the action: an already bookmarked post is deleted, any other
        // post is saved.
        val mCoroutineAction: suspend () -> Result<*> =
            if (isBookmarked) {
                { viewModel.database.deleteBookmark(post.postId) }
            } else {
                { viewModel.database.saveBookmark(post.postId, post.title, post.link, post.thumbnail, post.summary, 0) }
            }

        // Runs in the view model's scope, so the write can outlive this fragment's view; the lines
        // below do not wait for it.
        viewModel.viewModelScope.launch { ReportErrorLambda(viewModel, mCoroutineAction) }
        // Only saves are tracked; removals send no event.
        if (!isBookmarked) {
            val pageTrackingAttributes =
                PageTrackingAttributes().apply {
                    post_id = post.postId
                }
            viewModel.trackCategoryButtonClick("SaveButton", "Save", pageTrackingAttributes)
        }
    }

    fun setupLayoutManager() {
        // The column count comes from resources, so it can change with configuration; this is why
        // the layout is rebuilt on a tablet change.
        val column = resources.getInteger(R.integer.search_column)
        val sizeLookup = FullWidthSpanLookup(column, 1, this)

        val mLayoutManager2 = GridLayoutManager(requireContext(), column)
        mLayoutManager2.spanSizeLookup = sizeLookup
        recyclerView.layoutManager = mLayoutManager2

        // GridLayoutManager extends LinearLayoutManager, so the cast works; the null check only
        // guards the call below.
        val layoutManager: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
        paginationListener?.let { recyclerView.removeOnScrollListener(it) }
        if (layoutManager != null) recyclerView.addOnScrollListener(
            object : PaginationScrollListener(layoutManager) {
                // The next page of this list: one past the pages loaded so far.
                override fun loadMoreItems() {
                    // Reads searchType when the scroll fires, so the listener loads more of the
                    // same stream renderState shows.
                    val source = if (searchType == 0) viewModel.articleSource else viewModel.videoSource
                    // For example, with page 2 loaded, the trigger is set to 3.
                    source.triggerFlow.value = source.page + 1
                }
            }.also { paginationListener = it },
        )
    }

    private fun Fragment.hideKeyboard() {
        // With no focused view, the keyboard is left as it is.
        activity?.currentFocus?.let { focusedView ->
            val inputMethodManager =
                focusedView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val currentIsTablet = DeviceUtils.isTablet(requireActivity())
        // Only a change in tablet status rebuilds the grid; every item is notified so it rebinds
        // with the new tabletMode.
        if (currentIsTablet != isTablet) {
            isTablet = currentIsTablet

            setupLayoutManager()
            searchPostAdapter.tabletMode = isTablet
            searchPostAdapter.notifyItemRangeChanged(0, searchPostAdapter.itemCount)
        }
    }
}
