/*
 * Asks eetWebService for the recommended post sections for postId and flattens their posts into
 * one list of ids. Posts for which isDortaDexPost is true are dropped, and any failure gives an
 * empty list.
 */
package app.repository

import com.lorlevex.news.server.json.RawRecommendedPostsV2Section
import okhttp3.internal.toLongOrDefault

class RecommendedPostIdsFetch(
    private val repo: NewsRepository,
    private val postId: Long
) {
    suspend fun fetch(): List<Long> = try {
        val call = repo.eetWebService.getRecommendedPostsV2(postId)
        val response = call.execute()
        if (!response.raw().isSuccessful) {
            emptyList()
        } else {
            response.body()?.let { recommendedPostsSections ->
                val postIds = mutableListOf<Long>()
                recommendedPostsSections.forEach { recommendedPostsSection ->
                    recommendedPostsSection.posts
                            ?.filter { rawPostInfo: RawRecommendedPostsV2Section.Post -> !rawPostInfo.isDortaDexPost() }
                            ?.map { rawPostInfo: RawRecommendedPostsV2Section.Post -> rawPostInfo.getId()?.let { it.toLongOrDefault(0L) } ?: 0L }
                            ?.let { ids ->
                                postIds.addAll(ids)
                            }
                }
                postIds
            } ?: emptyList()
        }
    } catch (e: Exception) {
        emptyList()
    }
}
