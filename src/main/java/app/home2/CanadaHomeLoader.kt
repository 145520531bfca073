/*
 * Fetches the Canada home page through the repository's service and fills in posts looked up for
 * its links. It returns the merged response wrapped in a Result and saves it on a background
 * coroutine. Every failure becomes Result.Error, except coroutine cancellation, which is rethrown.
 */
package app.home2

import com.lorlevex.news.server.GolangService
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.golang.GolangJsonResponse
import com.lorlevex.news.server.json.golang.Post
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.eventbatch.EventBatchRepository

class CanadaHomeLoader(private val repository: EventBatchRepository) {

    suspend fun load(scope: CoroutineScope): Result<GolangJsonResponse> {
        return try {
            // The repository's declaredDependencies must be a GolangService, because it is cast on
            // every call.
            val response = (repository.declaredDependencies as GolangService).getCanadaHomePageSuspend()

            if (response != null && response.isSuccessful) {
                val golangJsonResponse = response.body()
                if (golangJsonResponse != null) {
                    val json = mutableListOf<GolangJsonResponse?>(golangJsonResponse)
                    val contentMap = EventBatchRepository.fetchPostsForLinks(repository, json)

                    val result = GolangJsonResponse(nodes = golangJsonResponse.handleEmptyCompId())
                        .mergePosts(contentMap as Map<String, List<Post>>)

                    // The save is launched in the caller's scope and is not awaited, so load
                    // returns before the save finishes, and the save stops if that scope is
                    // cancelled.
                    scope.launch(Dispatchers.Default) {
                        repository.saveEtPlusHome(result)
                    }

                    Result.Success(result)
                } else {
                    Result.Success(GolangJsonResponse())
                }
            } else {
                val error = response?.errorBody()?.string() ?: "Unknown API error"
                Result.Error(Throwable(error))
            }
        } catch (e: CancellationException) {
            // This catch must come before the generic one. CancellationException is itself an
            // Exception and would otherwise be turned into a Result.Error.
            throw e
        } catch (e: Exception) {
            // Report the underlying cause when the exception wraps one
            Result.Error(e.cause ?: e)
        }
    }
}
