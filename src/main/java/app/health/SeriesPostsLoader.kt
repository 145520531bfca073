package app.health

import android.util.Log
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.golang.NodeWrapper
import kotlin.coroutines.cancellation.CancellationException

/** Loads the posts of the series term and publishes the resulting list. */
class SeriesPostsLoader(private val repository: PostsViewModel) {

    /** Loads the series posts: opens the modal,
     *  drives the load coroutine and surfaces any failure. */
    suspend fun run() {
        // showing the modal.
        repository.modalState.value = true
        try {
            load()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Only exceptions that have a message are logged.
            e.message?.let { Log.e("Health", it) }
            // Failures here go to authorsState, not postsState, while the modal flag is shared.
            repository.authorsState.value = Result.Error(e)
        } finally {
            //stop showing the modal
            repository.modalState.value = false
        }
    }

    /** Fetches the series posts by term and hands them to the repository. */
    private suspend fun load() {
        val response = repository.golangApi.getTermPosts(193083, true, "eet_post_series_container")
        if (!response.raw.isSuccessful) {
            // sets the authors error state.
            repository.authorsState.value = Result.Error(Throwable("Failed to load: ${response.raw.code()}"))
            return
        }
        // then get the response body
        // there are all the posts that related to this term
        val page = response.body ?: NodeWrapper()
        // puts all the posts into one nodeWrapper
        val all = NodeWrapper(posts = page.posts)
        val series = repository.postRepository.fetchSeriesPosts(all)
        // An empty series list leaves authorsState unchanged, so any earlier value stays.
        if (series.isNotEmpty()) {
            // sets the value to authors State
            repository.authorsState.value = Result.Success(series)
        }
    }
}
