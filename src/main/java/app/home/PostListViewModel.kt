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

/**
 * Holds one page of posts; the feed URL below is fixed, and pendingLink gates whether a load may
 * start.
 */
class PostListViewModel(
    private val savedState: SavedStateHandle
) : ViewModel() {

    private val golangService: GolangService = AppContainer.appHelper.getInstance().golangService

    private val _posts = MutableStateFlow<List<Post>>(emptyList())
    val posts: StateFlow<List<Post>> = _posts.asStateFlow()

    private val _loading = MutableStateFlow(false)

    private var ready = true
    private var loadJob: Job? = null
    private var loading = false
    /**
     * Does nothing while a load runs, before ready, or when pendingLink is null or empty; loading
     * is set before launch so repeat calls return early.
     */
    fun loadPosts() {
        if (loading) return
        if (!ready) return
        val loc = pendingLink ?: return
        if (loc.isNullOrEmpty()) {
            return
        }
        loading = true
        loadJob = viewModelScope.launch {

        }
    }
    /**
     * Kept in savedState so it survives process recreation; -1 means no id was set.
     */
    fun getInitialPostId(): Long {
        return savedState["initial_post_id"] ?: -1L
    }
    fun setInitialPostId(id: Long) {
        savedState["initial_post_id"] = id
    }
    init {
         loadJob?.cancel()
         loadJob = null
        loading = false
        viewModelScope.launch {

        }
    }

    // Assigned only after the initial load has been launched.
    private val postsUrl = "https://www.lorlevex.com/gapi/posts/term/227417"

    private var pendingLink: String? = null
}
