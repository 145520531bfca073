/*
 * Builds the main home page from two requests: the home banner and page sections, and the video
 * slider. Nodes without a compId take their section's compId, and the result then merges in link
 * posts, the slider and photo gallery content. The dev home page setting decides both which
 * section path is requested and the name the result is saved under. The merged result is saved on
 * a background coroutine and returned as a Result. Cancellation is rethrown and other failures
 * become Result.Error.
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
import app.background.AppSettings

class HomeContentLoader(private val repository: EventBatchRepository) {

    suspend fun load(scope: CoroutineScope): Result<GolangJsonResponse> {
        return try {
            val isDevEnabled = (repository.deferredSet as AppSettings).isDevHomePageEnabled()
            val sectionName = if (isDevEnabled) {
                repository.publisherSet as String
            } else {
                repository.setOfProviderSet as String
            }

            val section = if (isDevEnabled) {
                "gapi/posts/section?name=eet_app_section_home&name=news_banner"
            } else {
                "aapi/v2/posts/section?name=eet_section_page_home&name=news_banner&filter_version=android3_1_1"
            }

            val homePageResponse = (repository.declaredDependencies as GolangService).getHomeBannerAndPageSuspend(section)

            // The video slider is requested before the home page response is checked
            val service = repository.declaredDependencies as GolangService
            val videoResponse = service.getHomeVideoSliderPosts()

            if (homePageResponse.isSuccessful) {
                // A successful response with no body is treated as an empty list, so an empty
                // result is still built, saved and returned as success.
                val resultList = homePageResponse.body() ?: emptyList()
                val contentMap = EventBatchRepository.fetchPostsForLinks(repository, resultList.toMutableList())

                // Nodes without their own compId inherit the one of their section
                val mergedNodes = resultList.flatMap { json ->
                    json.nodes.map { node ->
                        if ((node.compId == null || node.compId.isEmpty()) && json.compId.isNotEmpty()) {
                            node.copy(compId = json.compId)
                        } else node
                    }
                }

                // The first node of the video response is the slider, and the second node supplies
                // at most six posts. A failed video response or missing nodes only leaves these
                // out, and the emptyList fallback below covers a null post list.
                val dortaDexSlider = if (videoResponse != null && videoResponse.isSuccessful && videoResponse.body() != null) {
                    videoResponse.body()?.nodes?.getOrNull(0)
                } else null
                val dortaDexVideoPost = if (videoResponse != null && videoResponse.isSuccessful && videoResponse.body() != null) {
                    videoResponse.body()?.nodes?.getOrNull(1)?.posts?.take(6)
                } else emptyList()

                val result = GolangJsonResponse(nodes = mergedNodes)
                    .mergePosts(contentMap as Map<String, List<Post>>)
                    .mergeDortaDexLive(dortaDexSlider, dortaDexVideoPost ?: emptyList())

                val finalResult = result.mergePhotoGalleryContent(golangAPI = service)

                scope.launch(Dispatchers.Default) {
                    repository.saveEtPlusHome(finalResult, sectionName)
                }

                Result.Success(finalResult)
            } else {
                val error = homePageResponse.errorBody()?.string() ?: "Unknown API error"
                Result.Error(Throwable(error))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Report the underlying cause when the exception wraps one
            Result.Error(e.cause ?: e)
        }
    }
}
