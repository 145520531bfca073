/*
 * Holds the health screen's state as flows built on postsState. Each Success written there is cast
 * to a GolangJsonResponse, its posts are stored through the engagement callback, and their user
 * ids and author terms drive the followed-author map and the author lookup. These derived flows
 * are merged into the uiState LiveData, while sections lays out the same page for tablet or phone.
 * All flows start eagerly in viewModelScope, and init triggers the first load through refresh.
 */
package app.health

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.flow.combineStates
import app.repository.AccountRepository
import app.repository.NewsRepository
import app.social.ApiResponseCallback
import app.util2.ScreenOrientation
import com.lorlevex.news.server.EpochBaseAPI2
import com.lorlevex.news.server.GolangService
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.AuthorResponseItem
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.golang.GolangJsonResponse
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.getAllTabletLandscapeNodes
import com.lorlevex.news.server.json.golang.withUpdatedAuthorTitle
import com.lorlevex.news.server.json.golang.withUpdatedPostCounts
import com.lorlevex.news.server.json.newsletter.NewsletterData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PostsViewModel(
    private val postRepository: NewsRepository,
    accountRepository: AccountRepository,
    private val postEngagementUseCase: ApiResponseCallback,
    val golangAPI: GolangService,
    private val epochBaseAPI2: EpochBaseAPI2
): ViewModel() {

    // Base states
    val postsState = MutableStateFlow<Result<*>>(Result.Loading)
    private val subscribedState = MutableStateFlow(false)
    private val authorsState = MutableStateFlow<Result<*>>(Result.Loading)

    /**
     * Eager sharing keeps this collector running for the ViewModel's lifetime, so loadPostAuthors
     * runs even when nothing observes uiState. While that call is suspended, later postsState
     * values wait, and only the newest of them is kept.
     */
    private val posts = postsState.asStateFlow()
        .onEach { loadPostAuthors(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, Result.Loading)

    /**
     * Mirrors authorsState as an eagerly started StateFlow that feeds uiState.
     */
    private val authorPosts = authorsState.asStateFlow()
        .onEach { }
        .stateIn(viewModelScope, SharingStarted.Eagerly, Result.Loading)

    private val selectedAuthor = MutableStateFlow<Result<*>?>(null)
    private val followedUserIds = MutableStateFlow<Set<Long>>(emptySet())

    /**
     * Followed ids map to true only while an account is signed in: ids {3, 7} give {3=true,
     * 7=true} when logged in, and an empty map after logout.
     */
    private val followedAuthors = combine(
        accountRepository.accountFlow.map { it != null }.distinctUntilChanged(),
        followedUserIds
    ) { loggedIn, userIds -> loggedIn to userIds }
        .transformLatest { (loggedIn, userIds) ->
            emit(if (loggedIn) userIds else emptySet())
        }
        .map { userIds -> userIds.associateWith { true } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    /**
     * Each distinct user value produces a fresh default NewsletterData, built on the IO
     * dispatcher, whose content does not depend on the user.
     */
    private val newsletterData = accountRepository.userFlow.distinctUntilChanged()
        .mapLatest { NewsletterData() }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Eagerly, NewsletterData())

    // Combined UI State
    val uiState: LiveData<UiState> =
        combineStates(
            viewModelScope,
            UiState(Result.Loading, Result.Loading, false, emptyMap<Long, Boolean>()),
            posts,
            followedAuthors,
            selectedAuthor,
            subscribedState,
            newsletterData,
            authorPosts
        ) { postResult, followedIds, _, subscribed, _, authorPostsResult ->
            UiState(postResult, authorPostsResult, subscribed, followedIds)
        }.asLiveData()

    // Modal visibility state
    val modalState = MutableStateFlow(false)
    val isModalVisible: LiveData<Boolean> = modalState.asLiveData()

    // What the health screen shows: its tablet flag, the loaded page's nodes laid out for that
    // screen (tablet nodes, or each node's mobile nodes), and whether a load is running.
    val isTablet = MutableLiveData(false)

    /**
     * Non-success results become null and are filtered out, so sections keeps its last list while
     * a reload is loading or fails. Toggling isTablet lays out the current page again without
     * reloading it.
     */
    val sections: LiveData<List<NodeWrapper>> = combine(posts, isTablet.asFlow()) { result, tablet ->
        val page = (result as? Result.Success<*>)?.data as GolangJsonResponse?
        if (page == null) null
        else if (tablet) page.nodes.getAllTabletLandscapeNodes()
        else page.nodes.flatMap { it.fetchMobileNodes() }
    }.filterNotNull().asLiveData()

    val loadState: LiveData<Boolean> get() = isModalVisible

    /** Loads the health page and its posts again; AllPostsLoader publishes them into postsState. */
    fun refresh() {
        // Each call starts its own loader coroutine, which is cancelled along with viewModelScope.
        viewModelScope.launch { AllPostsLoader(this@PostsViewModel).run() }
    }

    /**
     * Runs after the property initializers above, so every flow exists before the first load. The
     * first launch does nothing unless postsState already holds a Success.
     */
    init {
        viewModelScope.launch { loadPostAuthors(postsState.value) }
        viewModelScope.launch { modalState.value = false }
        refresh()
    }

    /**
     * Does nothing for Loading, error or null. For a Success it stores the posts, replaces
     * followedUserIds with the set of their user ids, fetches authors for the distinct author term
     * ids, and publishes that result to both selectedAuthor and authorsState.
     */
    suspend fun loadPostAuthors(postState: Result<*>?) {
        if (postState is Result.Success<*>) {

            val postData = postState.data as GolangJsonResponse

            postEngagementUseCase.storeList(postData.getAllPosts())
            val followedId = postData.getAllPosts().map { post -> post.userId }.toSet()
            followedUserIds.update { followedId }


            // Fetch the authors of the posts' author terms
            val terms = postData.getAllPosts().flatMap { it.authorTermIds }.distinct()
            val authors = postEngagementUseCase.repository.fetchPostsPrimary(terms)
            selectedAuthor.update { authors }
            authorsState.update { authors }
        }
    }

    /**
     * Walks the tree depth-first and sets the data in place on each book-carousel node, including
     * a null list. Matching nodes are not searched further, and other nodes are descended into
     * only when they have children.
     */
    fun applyBookCarouselData(
        nodes: List<NodeWrapper>,
        bookCarouselData: List<Post>?
    ) {
        nodes.forEach { node ->
            if (node.compId == "section/book-carousel") {
                node.bookCarouselData = bookCarouselData
            } else {
                if(!node.nodes.isNullOrEmpty()) {
                    applyBookCarouselData(node.nodes, bookCarouselData)
                }
            }
        }
    }


    /**
     * Follows the same walk as applyBookCarouselData, but for newsletter-list nodes.
     */
    fun applyNewsletterData(
        nodes: List<NodeWrapper>,
        newsletterData: NewsletterData
    ) {
        nodes.forEach { node ->
            if (node.compId == "section/newsletter-list") {
                node.newsletterData = newsletterData
            } else {
                if(!node.nodes.isNullOrEmpty()) {
                    applyNewsletterData(node.nodes, newsletterData)
                }
            }
        }
    }

    /**
     * Post counts are always applied. Author titles are added only when authorsResult is a Success
     * with a non-empty list, keyed by termId as a Long, so term 12 becomes key 12L. A Loading,
     * error or empty result returns the list with post counts only.
     */
    fun withAuthorTitles(
        nodes: List<NodeWrapper>,
        titles: Map<Long, PostCountBookmarks>,
        authorsResult: Result<*>?
    ): List<NodeWrapper> {
        val updatedPostCounts = nodes.withUpdatedPostCounts(titles)
        @Suppress("UNCHECKED_CAST")
        val updatedTitles = ((authorsResult as? Result.Success<*>)?.data as List<AuthorResponseItem>?)
            ?.associateBy { it.termId.toLong() }
            ?.takeUnless { it.isEmpty() }
            ?.let { authorMap -> updatedPostCounts.withUpdatedAuthorTitle(authorMap) }
        return updatedTitles ?: updatedPostCounts
    }

    fun List<NodeWrapper>.withCopiedNodes(screenOrientation: ScreenOrientation?): List<NodeWrapper> {
        // Every node becomes a copy carrying the given orientation; a null one keeps the node's own.
        return map { it.copy(orientation = screenOrientation ?: it.orientation) }
    }

}
