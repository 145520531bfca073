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
import app.state.SearchStateHolder
import app.translation.ToggleTranslationLambda
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.server.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted
import wo.m_2
import wo.r_2
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.lifecycle.switchMap

/**
 * Runs two parallel search pipelines, articles and videos. Both share searchQueryFlow, and each
 * has its own SearchStateHolder.
 */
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
    public val articleResults: LiveData<Result<List<SearchedItem>>>
    public val videoResults: LiveData<Result<List<SearchedItem>>>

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
        articleSource = SearchStateHolder(3)
        videoSource = SearchStateHolder(3)
        // These calls read searchQueryFlow, so they must stay after it is assigned. Earlier, the
        // property would still be null during init.
        articleResults = createResultsFlow(articleSource, SearchParams.Article).asLiveData()
        videoResults = createResultsFlow(videoSource, SearchParams.Video).asLiveData()
    }

    /**
     * stateIn seeds the state with Result.Success of an empty list, so observers see no results
     * before any request completes.
     */
    public fun createResultsFlow(source: SearchStateHolder, searchType: SearchParams): Flow<Result<List<SearchedItem>>> {
        val queryFlow = r_2(searchQueryFlow, SignInCoroutine(2, source, null))
        // This throws ClassCastException unless the holder's triggerFlow is a MutableStateFlow.
        val triggerFlow = source.triggerFlow as MutableStateFlow<*>
        val requestFlow = m_2.u(combine(queryFlow, triggerFlow, SearchFlowLambda(0, this, null)), SearchRequestLambda(null, this, searchType))
        val stateFlow = r_2(requestFlow, SearchStateLambda(this, source, null))
            .stateIn(viewModelScope, SharingStarted.Eagerly, Result.Success(emptyList<SearchedItem>()))
        val statusFlow = (source.statusFlow as MutableStateFlow<*>).asLiveData().switchMap(ToggleTranslationLambda(this, 5)).asFlow()
        // combine emits only after each of its four inputs has emitted at least once.
        return combine(searchQueryFlow, stateFlow, AppPreferences(statusFlow, 7), SearchResultsCombiner(this, source, null)).distinctUntilChanged()
    }

    public fun trackCategoryButtonClick(elementName: String, elementType: String, currentPageAttributes: PageTrackingAttributes) {
        // The page element type is always "CategoryPageButton". Callers supply only the element
        // name and element type.
        val pageElementType = "CategoryPageButton"
        d_2.n(analytics, elementName, pageElementType, elementType, null, null, null, currentPageAttributes, 56)
    }
}
