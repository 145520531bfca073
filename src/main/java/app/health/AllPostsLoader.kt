package app.health

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.golang.GolangJsonResponse
import com.lorlevex.news.server.json.golang.Post
import kotlin.coroutines.cancellation.CancellationException

/** Loads the health page and the posts of each of its all-posts links,
 *  merged into one response. */
class AllPostsLoader(private val repository: PostsViewModel) {

    /** Loads the Health & Wellness section: opens the modal,
     * drives the load coroutine and surfaces any failure. */
    suspend fun run() {
        // The modal opens before any network call, and the finally block always closes it, even
        // after an exception or an early return from load().
        repository.modalState.value = true
        try {
            load()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            repository.postsState.value = Result.Error(e)
        } finally {
            repository.modalState.value = false
        }
    }

    /** Fetches the health page and folds the per-link posts into a merged data set. */
    private suspend fun load() {
        val landing = repository.golangAPI.getHealthPage()
        if (landing == null || !landing.isSuccessful) {
            // set the error
            repository.postsState.value = Result.Error(Throwable("Failed to load: ${landing?.code()}"))
            return
        }
        // A missing body counts as an empty page, so no links are fetched and an empty merge is
        // published.
        val page = landing.body() ?: GolangJsonResponse()
        // A linked map keeps the links in the order of allPostsLink.
        val postsByLink = linkedMapOf<String, List<Post>>()
        for (url in page.getAllPostsLink()) {
            val response = repository.golangAPI.getPostsByUrl(url)
            // A failed link is skipped, and the other links are still merged.
            if (response == null || !response.isSuccessful) continue
            response.body()?.let { postsByLink[url] = it.posts }
        }
        // then set the data
        repository.postsState.value = Result.Success(page.mergePosts(postsByLink))
    }
}
