/*
 * Holds a list of posts for the UI as a StateFlow. Creating the ViewModel launches a fetch from a
 * fixed term URL right away. fetchPosts publishes the posts when a body arrives, and on failure it
 * stores the URL so that a later loadPosts call can retry it. An initial post id is kept in the
 * SavedStateHandle, so it outlives process recreation.
 */
package app.home

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.container.AppContainer
import com.lorlevex.news.server.GolangService
import com.lorlevex.news.server.json.golang.Post
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PostListViewModel(
    private val savedState: SavedStateHandle
) : ViewModel() {

    private val golangService: GolangService = AppContainer.appHelper.getInstance().golangService

    private val _posts = MutableStateFlow<List<Post>>(emptyList())
    val posts: StateFlow<List<Post>> = _posts.asStateFlow()

    private val _loading = MutableStateFlow(false)

    private val postsUrl = "https://www.lorlevex.com/gapi/posts/term/227417"

    private var pendingLink: String? = null

    /**
     * ready is never changed here, so only loading and pendingLink decide whether loadPosts
     * proceeds.
     */
    private var ready = true
    private var loadJob: Job? = null
    private var loading = false
    fun loadPosts() {
        // Skips the call while a fetch is running; fetchPosts clears the flag whichever way the
        // request ends.
        if (loading) return
        if (!ready) return
        // pendingLink is set only after a failed fetch, so loadPosts does nothing before any
        // failure or after a success.
        val loc = pendingLink ?: return
        if (loc.isNullOrEmpty()) {
            return
        }
        loading = true
        loadJob = viewModelScope.launch {
            fetchPosts(loc)
        }
    }
    fun getInitialPostId(): Long {
        // Returns -1L when no id has been stored yet.
        return savedState["initial_post_id"] ?: -1L
    }
    fun setInitialPostId(id: Long) {
        savedState["initial_post_id"] = id
    }
    init {
         loadJob?.cancel()
         loadJob = null
        loading = false
        // This first fetch bypasses the guards in loadPosts and leaves the loading flag unset
        // while it runs.
        viewModelScope.launch {
            fetchPosts(postsUrl)
        }
    }

    /**
     * Loads the posts at [url] through golangService. A failed load keeps the address in
     * pendingLink, so that loadPosts (ReloadAction) tries it again.
     */
    private suspend fun fetchPosts(url: String) {
        _loading.value = true
        try {
            // A null response or a null body counts as a failure, just as a thrown exception does.
            val body = golangService.getPostsByUrl(url)?.body()
            if (body != null) {
                _posts.value = body.posts
                pendingLink = null
            } else {
                pendingLink = url
            }
        } catch (e: Exception) {
            pendingLink = url
        }
        loading = false
        _loading.value = false
    }
}
