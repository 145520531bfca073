package app.health

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.newsletter.NewsletterData

/** Passes loaded results on to the repository and fetches newsletters. */
class NewsletterFetcher(private val kind: Int, private val repository: PostsViewModel) {
    /** Hands the loaded result to the repository. */
    suspend fun loadAuthors(post: Result<Any?>) {
         repository. loadPostAuthors(post)
    }


    /** Loads the newsletters at [url] and returns them, or empty data on failure. */
    suspend fun fetchNewsletters(url: String?): NewsletterData {
        val fallback = NewsletterData()
        // Every failure returns the same empty data, so callers cannot tell a failure from having
        // no newsletters.
        return try {
            // A null url throws here, and the catch below turns that into the fallback.
            val response = repository.epochBaseApi.fetchNewsletters(url!!)
            if (!response.raw.isSuccessful) {
                Log.w("Newsletter", "Unsuccessful response: ${response.raw.code()}")
                return fallback
            }
            // A null body or null data also gives the fallback.
            response.body?.data ?: fallback
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("Newsletter", "Failed to fetch newsletters", e)
            fallback
        }
    }
}
