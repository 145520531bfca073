/*
 * Builds the newsletter screen state from several chained sources. The stored newsletter-lists
 * value, or a region passed to getNewsLetters, picks which newsletters the repository loads. Their
 * list ids, together with the account, that lists value and a subscribed flag, form a
 * NewsletterQuery through ProfileCombineLambda. Each new query makes the repository run a
 * subscription search into searchResultLiveData, and NewsletterMergeLambda merges newsletters,
 * search result and the subscriber flag into uiState. Every stateIn here uses
 * SharingStarted.Eagerly, so these pipelines keep running for the life of viewModelScope.
 */
package app.account

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.repository.AccountRepository
import app.container.AppContainer
import app.background.AppSettings
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.newsletter.NewsLettersResponse
import com.lorlevex.news.server.json.newsletter.NewsLettersSearchResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

class NewsletterViewModel(application: Application) : AndroidViewModel(application) {

    val newsletterTracker = AppContainer.appHelper.getInstance().consentState

    var isEmailVerified = false

    internal val repository = AccountRepository.getInstance(application)

    val accountFlow = repository.accountFlow.asLiveData()

    val accountState = MutableStateFlow<List<String>>(emptyList())

    private var newsletterLists = ""

    private val isSubscribed = MutableStateFlow(true)

    val errorMessage = MutableLiveData<String?>()

    /** The newsletter toggle's subscribe and unsubscribe requests: Loading, then their outcome. */
    val subscribeState = MutableStateFlow<Result<Any>?>(null)
    val unsubscribeState = MutableStateFlow<Result<Any>?>(null)

    val accountResult = MutableLiveData<Result<Any>>()

    val accountResultLiveData: LiveData<Result<Any>> = accountResult

    val newsletterResult = MutableLiveData<Result<Any>>()

    val newsletterResultLiveData: LiveData<Result<Any>> = newsletterResult

    /**
     * onEach keeps the latest value in newsletterLists; the state starts as an empty string.
     */
    val newsletterListsLiveData = repository.newsletterListsFlow
        .onEach { newsletterLists = it }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .asLiveData()

    /** The region whose newsletters are listed: the stored one, or the one a swipe refresh asks again. */
    private val regionLiveData = MediatorLiveData<String>().apply { addSource(newsletterListsLiveData) { value = it } }

    /** The swipe refresh: the newsletters of [regionId] are loaded again. */
    fun getNewsLetters(regionId: String?) {
        // A null region id returns without assigning, so the current region and its loaded
        // newsletters stay.
        regionLiveData.value = regionId ?: return
    }

    // newsletters loaded for the current lists; their list ids feed the search query
    private val newsletters = regionLiveData
        .switchMap { repository.getNewsletters(it) }
        .asFlow()
        .onEach { result ->
            if (result is Result.Success<*>) {
                // Writing accountState feeds the query below, so each successful load starts a new
                // search for those list ids.
                accountState.value = (result.data as NewsLettersResponse).data.newsletters.map { it.listId }
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, Result.Loading)

    /**
     * Starts at Loading; the init block attaches query as its only source.
     */
    val searchResultLiveData = MediatorLiveData<Result<Any>>(Result.Loading)

    private val newsletterSearch = searchResultLiveData.asFlow()
        .onEach(ViewModelInitLambda.ignoreResult)
        .stateIn(viewModelScope, SharingStarted.Eagerly, Result.Success(NewsLettersSearchResponse()))

    /**
     * Until each of the four flows has emitted, combine produces nothing, so the query stays at
     * this empty starting value.
     */
    private val query = combine(
        repository.accountFlow,
        repository.newsletterListsFlow.map { it }.distinctUntilChanged(),
        accountState,
        isSubscribed,
        ProfileCombineLambda(this)
    )
        .stateIn(viewModelScope, SharingStarted.Eagerly, NewsletterQuery("", "", emptyList(), false))
        .asLiveData()

    val uiState: LiveData<UiState>

    /**
     * This block must stay below newsletters, newsletterSearch and query, because Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    init {
        // rerun the subscription search whenever the query changes
        searchResultLiveData.addSource(query) { newsletterQuery ->
            repository.searchNewsletters(newsletterQuery) { result -> searchResultLiveData.value = result }
        }

        // distinctUntilChanged drops a UiState equal, by equals, to the previous one, so observers
        // are not notified twice for the same state.
        uiState = combine(newsletters, newsletterSearch, repository.isSubscriberFlow, NewsletterMergeLambda(this))
            .stateIn(viewModelScope, SharingStarted.Eagerly, UiState())
            .asLiveData()
            .distinctUntilChanged()
    }

}
