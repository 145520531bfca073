/*
 * Drives the search results screen with two SearchStateHolder sources, one for articles and one
 * for videos, each given its own pipeline by createResultsFlow and exposed as LiveData. A new
 * query or a page signal from the source's triggerFlow becomes a SearchRequest whose result is
 * merged into the source. The source's item ids drive a database query for stored counts, and the
 * query, the latest result and those counts are combined into one SearchPostUiState per change.
 */
package app.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.PageTrackingAttributes
import app.container.AppContainer
import app.background.AppPreferences
import app.repository.AccountManager
import app.repository.BookmarkRepository
import app.repository.ContentRepository
import app.signup.SignInCoroutine
import app.social.ApiResponseCallback
import app.social.SearchParams
import searchstate.SearchStateHolder
import app.search2.SearchPostModel
import com.lorlevex.news.server.json.search.SearchRequest
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.server.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.lifecycle.switchMap

public class SearchResultsViewModel(application: Application) : AndroidViewModel(application) {
    public val repository: ContentRepository
    public val postCountMapper: ApiResponseCallback
    public val database: BookmarkRepository
    public val userSettings: AccountManager
    public val analytics: d_2
    public val pageSize: Int
    public val searchQueryFlow: MutableStateFlow<String>
    public val selectedCategory: MutableLiveData<Any?>
    public val articleSource: SearchStateHolder
    public val videoSource: SearchStateHolder
    public val articleResults: LiveData<SearchPostUiState>
    public val videoResults: LiveData<SearchPostUiState>

    /**
     * Fields are assigned in this order because createResultsFlow reads searchQueryFlow and
     * database; calling it before those are set would see them still null.
     */
    init {
        val container = AppContainer.appHelper.getInstance()
        repository = container.contentRepository
        postCountMapper = ApiResponseCallback(repository)
        database = BookmarkRepository.instance.getInstance(application)
        userSettings = container.syncRepository
        analytics = container.consentState
        pageSize = 72
        searchQueryFlow = MutableStateFlow("")
        selectedCategory = MutableLiveData(null)
        articleSource = SearchStateHolder()
        videoSource = SearchStateHolder()
        articleResults = createResultsFlow(articleSource, SearchParams.Article).asLiveData()
        videoResults = createResultsFlow(videoSource, SearchParams.Video).asLiveData()
    }

    public fun createResultsFlow(source: SearchStateHolder, searchType: SearchParams): Flow<SearchPostUiState> {
        // Every new query, including the initial empty string, first runs SignInCoroutine with the
        // source before the request is built.
        val queryFlow = searchQueryFlow.onEach { SignInCoroutine(2, source).execute() }
        val triggerFlow = source.triggerFlow
        // transformLatest cancels a search still running when a newer query or page arrives, so
        // only the latest request yields a result.
        val requestFlow = combine(queryFlow, triggerFlow) { query, page -> SearchFlowLambda(query, page, this) }.transformLatest<SearchRequest, Result<List<SearchPostModel>>> { SearchRequestLambda(this@SearchResultsViewModel, searchType, this, it) }
        val stateFlow = requestFlow.onEach { AppendSearchResultsLambda(it, this, source) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, Result.Success(emptyList<SearchPostModel>()))
        // Whenever the source's ids change, switchMap drops the previous database query and loads
        // counts for the current account's updatedAt and the new ids.
        val statusFlow = source.items.asLiveData().switchMap { ids -> database.loadPostCounts(database.session.currentAccount.updatedAt, ids) }.asFlow()
        // combine waits until all three inputs have emitted once; a later duplicate postId
        // replaces an earlier one, and equal consecutive states are dropped.
        return combine(searchQueryFlow, stateFlow, statusFlow.map { counts -> counts.associateBy { it.postId } }) { query, result, counts -> BuildSearchStateLambda(query, result, counts, source) }.distinctUntilChanged()
    }

    public fun trackCategoryButtonClick(elementName: String, elementType: String, currentPageAttributes: PageTrackingAttributes) {
        val pageElementType = "CategoryPageButton"
        d_2.n(analytics, elementName, pageElementType, elementType, null, null, null, currentPageAttributes, 56)
    }
}
