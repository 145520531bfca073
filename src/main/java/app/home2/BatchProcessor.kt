package app.home2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.container.AppContainer
import com.lorlevex.news.server.GolangService
import com.lorlevex.news.server.json.golang.Post
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The latest-news page's state: the posts of its posts link (url), loaded by LatestNewsFragment
 * through the golang service, with the cursor of the next page, the loading, load-more and error
 * states, and whether the page came back empty.
 */
class BatchProcessor(application: Application) : AndroidViewModel(application) {
    private val container = AppContainer.appHelper.getInstance()

    val service: GolangService = container.golangService

    /** The tracking repository that the page's category views are reported to. */
    val analytics = container.consentState

    /** The posts link of the category; empty until the fragment's argument sets it. */
    var url = ""

    /** The cursor that the last response gave for its next page. */
    var cursor = ""

    val loadingState = MutableLiveData(false)
    val loadMoreState = MutableLiveData(false)
    val errorLiveData = MutableLiveData<String?>(null)
    val postsFlow = MutableStateFlow<List<Post>>(emptyList())
    private val emptyState = MutableLiveData<Boolean>()

    val postsLiveData: LiveData<List<Post>> = postsFlow.asLiveData()
    val loadingLiveData: LiveData<Boolean> = loadingState
    val loadMoreLiveData: LiveData<Boolean> = loadMoreState
    val emptyLiveData: LiveData<Boolean> = emptyState

    /** Publishes whether the loaded page has any posts. */
    fun notifyPosts(posts: List<Post>) {
        emptyState.value = posts.isEmpty()
    }

    /**
     * Appends the page after [cursor] ("url?cursor=c", as the other cursor feeds ask) to the posts;
     * an empty cursor means the last page is shown. Started when the list scrolls to its end.
     */
    fun loadMore() {
        if (cursor.isEmpty() || loadingState.value == true || loadMoreState.value == true) return
        loadMoreState.value = true
        val pageUrl = url + (if ('?' in url) "&" else "?") + "cursor=" + cursor
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { service.getPostsByUrl(pageUrl) }
                if (response != null && response.isSuccessful) {
                    val body = response.body()
                    postsFlow.value = postsFlow.value + (body?.posts ?: emptyList())
                    cursor = body?.cursor ?: ""
                } else {
                    errorLiveData.value = response?.errorBody()?.string() ?: "Unknown error"
                }
            } catch (e: Exception) {
                errorLiveData.value = e.message
            } finally {
                loadMoreState.value = false
            }
        }
    }
}
