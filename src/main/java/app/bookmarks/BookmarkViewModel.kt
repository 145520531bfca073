/*
 * Builds the paged bookmark list as LiveData of BookmarkUiState. Account changes, the offset held
 * in stateFlow and bookmark table changes are combined into page queries. Each query is fetched by
 * BookmarkListFlow in mode 0 into an eagerly started StateFlow, and the items of each Success are
 * appended to bookmarkItems. A second BookmarkListFlow turns each Result into a state built from
 * the accumulated items. loadMore and reset only move the offset, and reset also clears the items.
 */
package app.bookmarks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.container.AppContainer
import app.repository.AccountRepository
import app.repository.BookmarkRepository
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.BookMarkItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.stateIn
import app.db.queries2.DatabaseQuery
import com.lorlevex.news.server.json.GetBookMarkPostListResponse
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class BookmarkViewModel constructor(
    application: Application
) : AndroidViewModel(application) {

    var selectedIndex: Int = 0

    val repository: BookmarkRepository =
        BookmarkRepository.instance.getInstance(application)
    val config = AppContainer.appHelper.getInstance().consentState
    private val networkClient = AppContainer.appHelper.getInstance().networkClient
    val PAGE_SIZE = 36

    private val stateFlow = MutableStateFlow(selectedIndex)

    /**
     * Grows with every loaded page and is emptied only by reset.
     */
    val bookmarkItems = ArrayList<BookMarkItem>()

    val resultHolder = MutableLiveData<Any?>(null)

    val uiState = run {
        val accountFlow = AccountRepository.getInstance().accountFlow.distinctUntilChanged()
        // The signed-in account's bookmarked post ids, queried again whenever the bookmarks change.
        val postIdFlow = repository.bookmarkDao.db.invalidationTracker.createLiveData(
            arrayOf("bookmarks"), false, DatabaseQuery(repository.session.currentAccount.updatedAt, 7)
        ).asFlow().distinctUntilChanged()
        val queryFlow = combine(
            accountFlow.onEach(ReloadBookmarksContinuation(this, 0)),
            stateFlow,
            postIdFlow.onEach(ReloadBookmarksContinuation(this, 1)),
            BookmarkTripleContinuation(this)
        )
        // Each loaded page's items join bookmarkItems, which the states are built from.
        val resultFlow = flow { queryFlow.collect(BookmarkListFlow(this, this@BookmarkViewModel, 0)) }
            .onEach { if (it is Result.Success<*>) (it.data as GetBookMarkPostListResponse).bookMarkItems?.let(bookmarkItems::addAll) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, Result.Loading)
        // The StateFlow starts at Loading and collects the queries at once in viewModelScope, so
        // fetching does not wait for the LiveData to be observed.
        flow { resultFlow.collect(BookmarkListFlow(this, this@BookmarkViewModel, 1)) }.distinctUntilChanged().asLiveData()
    }

    /** Asks for the bookmarks after those loaded so far; at the list's end nothing new is asked. */
    fun loadMore() {
        selectedIndex = bookmarkItems.size
        // Setting the same value as before emits nothing, so calling again with no new items
        // requests no page; for example, with 36 items loaded the next offset is 36.
        stateFlow.value = selectedIndex
    }

    fun reset() {
        bookmarkItems.clear()
        // Publish -1 first, then the reset index
        var oldValue: Int
        // Setting -1 first makes the value change even when it is already 0, which a plain write
        // of 0 would not do.
        do {
            oldValue = stateFlow.value
        } while (!stateFlow.compareAndSet(oldValue, -1))
        selectedIndex = 0
        do {
            oldValue = stateFlow.value
        } while (!stateFlow.compareAndSet(oldValue, selectedIndex))
    }
}
