/*
 * Builds the home feed state for one category by combining several sources into a UiState
 * LiveData: a load result, cached home JSON, per-post counts, the selected tab, a refresh flag and
 * account-derived ad targets. Every source is started eagerly in viewModelScope when the model is
 * created. refresh() makes the latest loader run the one whose result is published. buildNodes
 * turns a loaded response into the node list for the current orientation.
 */
package app.home2

import ads.AdCustomTargets
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.util2.ScreenOrientation
import app.cache.impl.JsonCache
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.AuthorResponseItem
import com.lorlevex.news.server.json.golang.GolangJsonResponse
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.getAllTabletLandscapeNodes
import com.lorlevex.news.server.json.golang.withUpdatedAuthorTitle
import com.lorlevex.news.server.json.golang.withUpdatedPostCounts
import app.eventbatch.EventBatchRepository
import app.flow.combineStates
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import app.repository.AccountRepository
import app.repository.NewsRepository
import app.repository.BookmarkRepository
import com.lorlevex.news.features.search.PostCountBookmarks
import app.background.AppSettings
import app.social.ApiResponseCallback
import app.author.ui.userTypeMapper

class CategoryViewModel(
    val homeRepository: EventBatchRepository,
    val postRepository: NewsRepository,
    accountRepository: AccountRepository,
    val postEngagementUseCase: ApiResponseCallback,
    val catName: String
) : ViewModel() {

    /**
     * Loading until the first refresh finishes, and set back to Loading at the start of each
     * refresh.
     */
    val loadingState = MutableStateFlow<Result<GolangJsonResponse>>(Result.Loading)
    val isRefreshing = MutableStateFlow(false)
    /** The screen's tablet flag, set by HomeFeedFragment on creation and on each configuration change. */
    val tabletMode = MutableStateFlow(false)
    val selectedTab: MutableStateFlow<Long?>
    val nonFavoriteSectionIds: MutableStateFlow<Set<Long>>
    val uiState: LiveData<UiState>

    init {
        val started = SharingStarted.Eagerly
        // The Canada category reads its home from the local cache, the others the (dev) home's cached one.
        val allTags: StateFlow<Result<*>> = if (catName == "Canada") {
            val cache = homeRepository.providerSet as JsonCache
            val resId = homeRepository.componentRuntime as String
            // Repeated equal cache rows do not produce new results.
            cache.dao.observeJson(resId).distinctUntilChanged()
                .map { Result.Success(it) }
                .stateIn(viewModelScope, started, Result.Loading)
        } else {
            (homeRepository.deferredSet as AppSettings).devHomePageEnabled
                .transformLatest { emitAll((homeRepository.providerSet as JsonCache).dao.observeJson(if (it) homeRepository.publisherSet as String else homeRepository.setOfProviderSet as String)) }
                .map { Result.Success(it) }
                .stateIn(viewModelScope, started, Result.Loading)
        }
        selectedTab = MutableStateFlow(null)
        nonFavoriteSectionIds = MutableStateFlow(emptySet())
        // Ad targets are rebuilt from each notification state and account pair; an empty
        // AdCustomTargets stands until both flows have emitted.
        val userData = combine(
            accountRepository.notificationState, accountRepository.accountFlow
        ) { state, account -> userTypeMapper(0L, state, account) }
            .stateIn(viewModelScope, started, AdCustomTargets())
        // Account updates that leave the account id the same do not trigger another post-count
        // query.
        val favoriteIds = accountRepository.accountFlow.map { it.updatedAt }.distinctUntilChanged()
        // A change to either the account's updatedAt value or nonFavoriteSectionIds starts a new
        // post-count query and cancels the previous one. Results are keyed by postId, so when
        // postIds repeat, the later row wins.
        val selectedNodes = combine(favoriteIds, nonFavoriteSectionIds) { favorites, sectionIds ->
            Pair(favorites, sectionIds)
        }.transformLatest { (favorites, sectionIds) ->
            emitAll(BookmarkRepository.instance.get(postRepository.context).loadPostCounts(favorites, sectionIds.toList()).asFlow())
        }.map { result ->
            result.associateBy { it.postId }
        }.stateIn(viewModelScope, started, emptyMap())

        // The selected tab and user data reach the lambda but are not stored in UiState; the
        // initial state holds two Loading results, no refresh and an empty count map.
        uiState = combineStates(
            viewModelScope,
            UiState(
                Result.Loading,
                Result.Loading,
                false,
                emptyMap<Long, PostCountBookmarks>(),
            ),
            loadingState, allTags, selectedNodes, selectedTab, isRefreshing, userData
        ) { pages, categories, nodes, _, refreshing, _ ->
            UiState(
                pages,
                categories,
                refreshing,
                nodes,
            )
        }.asLiveData()
    }

    private var loadJob: Job? = null

    fun refresh() {
        // Set before the old job is cancelled, so the state reads Loading even though the
        // cancelled job never writes its result.
        loadingState.value = Result.Loading
        // Each call cancels the earlier load before starting a new one, so only the latest load
        // sets loadingState.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The loader is chosen by the same category check as the cache source, and its
            // returned result becomes the new load state.
            loadingState.value = if (catName == "Canada") CanadaHomeLoader(homeRepository).load(this) else HomeContentLoader(homeRepository).load(this)
        }
    }

    /** The error view's retry button (ClickHandler kind 28) loads the category again. */
    fun retry() = refresh()

    companion object {
        fun buildNodes(
            golangJsonResponse: GolangJsonResponse,
            isLandScape: Boolean,
            latestAuthors: Map<Long, PostCountBookmarks>?,
            authorTitles: Result<List<AuthorResponseItem>>?,
            customTargets: AdCustomTargets,
        ): ArrayList<NodeWrapper> {
            // Landscape applies the tablet landscape selection to all top-level nodes, while
            // portrait concatenates each top-level node's mobile nodes in order.
            val mobileNodes = if (isLandScape) {
                golangJsonResponse.nodes.getAllTabletLandscapeNodes()
            } else {
                buildList {
                    for (node in golangJsonResponse.nodes) {
                        addAll(node.fetchMobileNodes())
                    }
                }
            }
            // A null count map is treated as empty.
            val postCountNodes = mobileNodes.withUpdatedPostCounts(latestAuthors.orEmpty())
            // Author titles are used only from a Success holding at least one item, keyed by
            // termId as Long. Loading, an error, null or an empty list leaves postCountNodes
            // unchanged.
            val authorsMapById = (authorTitles as? Result.Success)?.data
                ?.associateBy { it.termId.toLong() }
                ?.takeIf { it.isNotEmpty() }
            val authorTitleNodes = authorsMapById?.let { postCountNodes.withUpdatedAuthorTitle(it) } ?: postCountNodes
            val orientation = if (isLandScape) ScreenOrientation.LANDSCAPE else ScreenOrientation.PORTRAIT
            // Each node is copied with the orientation and ad targets, so every node returned for
            // landscape carries LANDSCAPE.
            return ArrayList(authorTitleNodes.map { it.copy(orientation = orientation, adCustomTarget = customTargets) })
        }
    }
}
