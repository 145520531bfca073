/*
 * Turns the article id set by the fragment into observable UiState. Each id goes through switchMap
 * to repository.getArticleContent, so only the latest id's result is followed. The stream starts
 * with Loading, and equal consecutive states are dropped.
 */
package app.homesettings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.lorlevex.news.server.Result
import app.container.AppContainer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import repository.ArticleRepository

class ArticleViewModel(application: Application) : AndroidViewModel(application) {
    val repository: ArticleRepository = ArticleRepository(AppContainer.appHelper.getInstance().eetWebService)
    val articleId = MutableStateFlow(0L)
    /**
     * The id starts at 0 until the fragment writes it, and the StateFlow ignores writes of an
     * equal id.
     */
    val state = articleId
        .onStart { }
        .stateIn(viewModelScope, SharingStarted.Lazily, 0L)
        .asLiveData()
        .switchMap { repository.getArticleContent(it) }
        .asFlow()
        .onStart { emit(Result.Loading) }
        .stateIn(viewModelScope, SharingStarted.Lazily,
            Result.Loading
        ).map { result ->
            UiState(result)
        }.asLiveData()
        .distinctUntilChanged()

}
