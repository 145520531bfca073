/*
 * Drives a paged list of one term's posts. queryState, the subscription state, currentPage and
 * pageCountState combine into QueryParams, which feed resultLiveData through StateMapper. Each
 * successful page is appended to posts and republished in itemsState. combinedStateLiveData then
 * joins the result, bookmark counts, paid status and ads settings into one UiState. To page, call
 * applyPageState after a page arrives so currentPage moves to nextPage; resetState clears posts
 * and starts again at page 1.
 */
package app.author.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.analytics.PageTrackingAttributes
import app.audio.TaggedCallback
import ads.AdsSettingsQueryParams
import app.container.AppContainer
import util.DeviceUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import kotlinx.coroutines.flow.map
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import app.repository.AccountRepository
import app.repository.BookmarkRepository
import com.bumptech.glide.RequestManager
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.GetTermPostsListResponse
import com.lorlevex.news.server.json.author.TermPost
import com.lorlevex.news.server.json.author.isDortaDexPost
import com.lorlevex.news.server.json.top.SimplePost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

open class TermPostsViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField
    val authorRepository = AppContainer.appHelper.getInstance().contentRepository
    @JvmField
    val sessionRepository = BookmarkRepository.instance.getInstance(application)
    private val termPostRepository = AccountRepository.getInstance()
    val analytics = AppContainer.appHelper.getInstance().consentState

    /**
     * The page requested in the next QueryParams; only applyPageState and resetState write it.
     */
    private val currentPage = MutableStateFlow(1)
    private val pageCountState = MutableStateFlow(0)
    /**
     * Total pages from the last success; held here until applyPageState copies it into
     * pageCountState.
     */
    private var pendingPageCount = 0
    /**
     * The page number expected in the next answer; an answer for any other page is not appended.
     */
    private var nextPage = 1
    private val queryState = MutableStateFlow(TermInfo())
    private val itemsState = MutableStateFlow(emptyList<TermPost>())
    internal var hasMoreItems = false
    val searchJob = MutableLiveData<Any?>(null)
    val isLoadingState = MutableStateFlow(false)
    /**
     * All posts loaded so far, in page order; appended only in resultState and cleared only by
     * resetState.
     */
    internal val posts = mutableListOf<TermPost>()

    val resultLiveData = MediatorLiveData<Result<*>>(Result.Loading)
    /**
     * Eagerly started, so this onEach updates posts even with no collector; the initial value is
     * not passed through onEach.
     */
    internal val resultState = resultLiveData.asFlow().onEach { result ->
        when (result) {
            is Result.Success<*> -> {
                val response = result.data as GetTermPostsListResponse
                // A page is added once, in order: a repeated answer for a page already held is dropped.
                if (response.currentPage == nextPage) posts.addAll(response.posts).also { nextPage++ }
                // A fresh copy is published on every success, even when the page was dropped.
                itemsState.value = posts.toList()
                // With 5 total pages, page 3 gives true and page 5 gives false.
                hasMoreItems = response.totalPages > response.currentPage
                pendingPageCount = response.totalPages
            }
            Result.Loading -> {
                // While a page loads, any UiState built in that time reports no more items.
                hasMoreItems = false
            }
            else -> {}
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, Result.Success(GetTermPostsListResponse()))

    /**
     * Stays at QueryParams(TermInfo(), "", 1, 0) until each of the four flows has emitted once.
     */
    private val queryParamsLiveData = combine(
        queryState.onEach { RefreshLambda(this).invoke(it) },
        termPostRepository.subscriptionState.onEach { RefreshLambda(this).invoke(it) },
        currentPage,
        pageCountState
    ) { query, subscriptionState, page, totalPages ->
        QueryParams(query, subscriptionState, page, totalPages)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, QueryParams(TermInfo(), "", 1, 0)).asLiveData()

    val uiStateLiveData = combine(
        queryParamsLiveData.asFlow().map { it.termInfo.termId },
        termPostRepository.notificationState,
        termPostRepository.accountFlow,
        ::userTypeMapper
    ).asLiveData().distinctUntilChanged()

    /**
     * Re-emits when the account's updatedAt changes or the item list changes, carrying the current
     * post ids.
     */
    private val bookmarksLiveData = combine(
        termPostRepository.accountFlow.map { it.updatedAt }.distinctUntilChanged(),
        itemsState,
        { accountId, items -> AccountIdAndPostIds(accountId, items.map { it.id }) }
    ).stateIn(viewModelScope, SharingStarted.Eagerly, null).asLiveData()

    /**
     * distinctUntilChanged keeps equal user and tablet params from reaching switchMap again; any
     * non-Success result maps to null settings.
     */
    val adsSettingsFlow = (
        termPostRepository.userState.map { AdsSettingsQueryParams(it, DeviceUtils.isTablet(getApplication<Application>())) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)
            .asLiveData()
            .distinctUntilChanged()
            .switchMap { StateMapper(this, 0).invoke(it) as LiveData<Result<*>> }
            .asFlow()).map { (it as? Result.Success<*>)?.data as GetAdsSettingsResponse? }

    /**
     * Property initializers and init blocks run in textual order, so queryParamsLiveData is
     * already built here.
     */
    init {
        resultLiveData.addSource(queryParamsLiveData, StateMapper(this, 1)::invoke)
    }

    /**
     * associateBy keeps the last entry when two counts share a postId.
     */
    internal val postCountsFlow = bookmarksLiveData.switchMap { StateMapper(this, 2).invoke(it) as LiveData<List<PostCountBookmarks>> }
        .asFlow().map { counts -> counts.associateBy { it.postId } }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    /**
     * posts and hasMoreItems are not flows; resultState's onEach updates them before it emits, so
     * they are current when it triggers this block.
     */
    val combinedStateLiveData = combine(
        resultState,
        postCountsFlow,
        termPostRepository.notificationState.map { it?.isLocal?.not() ?: false },
        adsSettingsFlow
    ) {
        // The notification flag is false when notificationState is null or local.
        results, postCounts, notifications, adsSettings ->
        val isPaidUser = notifications
        // Ads are off when the response says so or the user's ads settings disable them
        val hideAdsFromServer = results is Result.Success<*> && (results.data as GetTermPostsListResponse).noAds
        // With noAds false in the response and a paid user, noAds is true only if the paid
        // settings say so; null settings count as false.
        val noAds = hideAdsFromServer || if (isPaidUser) {
            adsSettings?.meta?.paidUser?.noAds == true
        } else {
            adsSettings?.meta?.freeUser?.noAds == true
        }

        // A post with no count entry gets a fresh PostCountBookmarks for its id.
        val items = posts.mapTo(ArrayList(posts.size)) { post ->
            TermFeedItem(
                post,
                postCounts[post.id] ?: PostCountBookmarks(post.id)
            )
        }
        val hasMoreItems = hasMoreItems
        // Settings for the user's tier, or null when ads are off or the settings are not loaded.
        val adsConfig = when {
            noAds -> null
            isPaidUser -> adsSettings?.meta?.paidUser?.category
            else -> adsSettings?.meta?.freeUser?.category
        }
        // DortaDex posts are left out. The order is oldest date first, and equal dates put the
        // higher id first: ids 5 and 9 on one date give [9, 5].
        val swipeablePostIds = posts.filterNot { it.isDortaDexPost() }.sortedWith(compareBy<TermPost> { it.getDate() }.thenByDescending { it.id }).mapTo(ArrayList()) { it.id }
        UiState(results, items, hasMoreItems, adsConfig, swipeablePostIds)
    }.asLiveData().distinctUntilChanged()

    /**
     * If nextPage equals currentPage, the StateFlow ignores the write and no new QueryParams
     * follow. A page count of 0 is never written, so an unknown total keeps the last known one.
     */
    fun applyPageState() {
        currentPage.value = nextPage
        val pageCount = pendingPageCount
        if (pageCount > 0) {
            pageCountState.value = pageCount
        }
    }

    /**
     * Writing 0 first makes the value change even when currentPage already held 1, since a
     * StateFlow ignores a write equal to its value.
     */
    fun resetState() {
        posts.clear()
        itemsState.value = emptyList()
        currentPage.value = 0
        nextPage = 1
        currentPage.value = nextPage
    }

    /**
     * This changes only the query; posts and paging are left as they are, and resetState clears
     * them.
     */
    fun updateQuery(termId: Long, slug: String, slugType: String, urlPath: String) {
        queryState.value = TermInfo(termId, slug, slugType, urlPath)
    }

    fun toggleBookmark(termId: Long) {
        authorRepository.sharePost(termId)
    }

    /** Loads one page of the term's posts into resultLiveData, in the view model's scope. */
    fun loadTermInfo(params: QueryParams) {
        viewModelScope.launch { loadTermInfoAction(params, this@TermPostsViewModel) }
    }

    fun fetchPostCount(postId: Long) {
        viewModelScope.launch { removeBookmarkAction(this@TermPostsViewModel, postId) }
    }

    /**
     * Passes the click fields to the analytics object, filling its other slots with empty strings,
     * -1 and null.
     */
    fun trackPostClick(
        postId: Long,
        postTitle: String = "", categoryId: String, categoryName: String, slug: String = "", currentUrl: String, cleanUrl: String, pageType: String, sourceId: Long,
    ) {
        analytics.s(
            postId,
            postTitle,
            categoryId,
            categoryName,
            "",
            "",
            "",
            "",
            slug,
            currentUrl,
            sourceId,
            -1,
            cleanUrl,
            pageType,
            null,
        )
    }

    /**
     * Reports the element under the fixed name CategoryPageButton, with null in three slots.
     */
    fun trackCategoryClick(
        elementName: String,
        elementType: String,
        currentPageAttributes: PageTrackingAttributes,
    ) {
        analytics.n(
            elementName,
            "CategoryPageButton",
            elementType,
            null,
            null,
            null,
            currentPageAttributes,
        )
    }

    /**
     * Runs in viewModelScope, so the work is cancelled when the view model is cleared.
     */
    fun openPost(post: SimplePost) {
        viewModelScope.launch { savePostAction(this@TermPostsViewModel, post) }
    }

    fun loadAuthorAvatar(glideRequests: RequestManager, termId: Long) {
        val callback = TaggedCallback(
            glideRequests,
            27
        )
        authorRepository.downloadPost(termId, "", callback)
    }
}
