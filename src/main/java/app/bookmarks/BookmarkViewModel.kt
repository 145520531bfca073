package app.bookmarks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.n_2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.container.AppContainer
import app.repository.AccountRepository
import app.repository.BookmarkRepository
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.BookMarkItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.stateIn
import wo.c1_2
import wo.m_2
import wo.r_2

class BookmarkViewModel constructor(
    application: Application
) : AndroidViewModel(application) {

    var selectedIndex: Int = 0

    val repository: BookmarkRepository =
        BookmarkRepository.instance.getInstance(application)
    val config = AppContainer.appHelper.getInstance().consentState
    private val networkClient = AppContainer.getInstance().networkClient
    private val pageSize = 36

    private val stateFlow = MutableStateFlow(selectedIndex)

    val bookmarkItems = ArrayList<BookMarkItem>()

    val resultHolder = MutableLiveData<Any?>(null)

    val uiState = run {
        val accountFlow = m_2.k(AccountRepository.getInstance().accountFlow)
        val postIdFlow = m_2.k(
            repository.bookmarkDao.getBookmarkPostIdList(repository.session.getUserId()).asFlow()
        )
        val queryFlow = m_2.h(
            r_2(accountFlow, BookmarkFlowAction(this, null, 0)),
            stateFlow,
            r_2(postIdFlow, BookmarkFlowAction(this, null, 1)),
            BookmarkQueryCombiner(this, null)
        )
        val resultFlow = r_2(a8.r_2(5, queryFlow, this), n_2(12, this, null))
            .stateIn(viewModelScope, c1_2.a, Result.Loading)
        m_2.k(a8.r_2(6, resultFlow, this)).asLiveData()
    }

    fun reset() {
        bookmarkItems.clear()
        // Publish -1 first, then the reset index
        var oldValue: Int
        // Compare-and-set retries if another thread changes the value between the read and the
        // write.
        do {
            oldValue = stateFlow.value
        } while (!stateFlow.compareAndSet(oldValue, -1))
        selectedIndex = 0
        do {
            oldValue = stateFlow.value
        } while (!stateFlow.compareAndSet(oldValue, selectedIndex))
    }
}
