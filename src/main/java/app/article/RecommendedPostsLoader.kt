/*
 * Turns recommended-post sections into one flat list for display, enriched with view and comment
 * counts. All post ids are gathered first, both count requests run concurrently, and their
 * successful results become lookup maps keyed by id. The sections are then walked in order,
 * emitting an optional title row followed by each post with its counts and view type.
 */
package app.article

import app.repository.NewsRepository
import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.features.articledetails.RecommendedPost
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawRecommendedPostsV2Section
import com.lorlevex.news.server.json.comment.CommentCountInfo
import com.lorlevex.news.server.json.social.RawPostCount
import com.lorlevex.news.server.json.social.RawPostCountResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class RecommendedPostsLoader(
    private val repo: NewsRepository
) {

    /**
     * Loads post counts and comment counts for the recommended posts.
     * Returns a List mixed of [SimplePostModel] title items with view type 99 and [RecommendedPost] items,
     * whose view type is taken from TITLE_CODES when the section has a style.
     */
    suspend fun loadRecommendedPosts(sections: List<RawRecommendedPostsV2Section>): List<Any> {
        val posts = sections.flatMap { it.posts.orEmpty() }
        // Ids that do not parse as Long are left out of both requests; those posts later get an
        // empty RawPostCount.
        val ids = posts.mapNotNull { it.id?.toLongOrNull() }
        var rawPostCounts = mapOf<Long, RawPostCount>()
        var ids2Counts = mapOf<Long, Int>()
        // With no usable ids neither request is made and both maps stay empty.
        if (ids.isNotEmpty()) {
            // coroutineScope waits for both requests; if either throws, the other is cancelled and
            // the exception leaves this method.
            val (postCountResult, commentCountResults) = coroutineScope {
                val postCountResultDeferred: Deferred<Result<RawPostCountResponse>> =
                    async { repo.getPostCounts(ids) }
                val commentCountResultsDeferred: Deferred<Result<List<CommentCountInfo>>> =
                    async { repo.getCommentsCount(ids, 0, 0, "") }

                postCountResultDeferred.await() to commentCountResultsDeferred.await()
            }

            (postCountResult as? Result.Success)?.let { result ->
                rawPostCounts = result.data.rawPostCountList
                    .mapNotNull {
                        // Entries whose id cannot be read are dropped rather than failing the
                        // whole map.
                        runCatching { it.id }.getOrNull()
                            ?.let { id -> id to it }
                    }
                    .toMap()
            }

            (commentCountResults as? Result.Success)?.let { result ->
                ids2Counts = result.data
                    .mapNotNull { it.id?.let { id -> id.toLong() to it.count } }
                    .toMap()
            }
        }

        // For example, a section titled "Top" with two posts and an untitled section with one post
        // give: title row, post, post, post.
        return mutableListOf<Any>().apply {
            sections.forEach { section ->
                val (referrerPrefix, sectionTitle, style, sectionPosts) = section
                if (!sectionTitle.isNullOrEmpty()) {
                    val titleModel = SimplePostModel().apply {
                        viewType = 99
                        title = sectionTitle
                    }
                    add(titleModel)
                }
                sectionPosts.orEmpty().forEach { post: RawRecommendedPostsV2Section.Post ->
                    val recommendedPost = post.asRecommendedPost()
                    recommendedPost.referrerPrefix = referrerPrefix.orEmpty()
                    // Plain let, not ?.let, so a null id still runs this block and the post gets a
                    // default RawPostCount with no comment count.
                    post.id?.toLongOrNull().let { articleId ->
                        val rawPostCount = rawPostCounts[articleId]
                            ?.let { RawPostCount(it) }
                            ?: RawPostCount()
                        articleId?.let { ids2Counts[it] }?.let { rawPostCount.commentCount = it }
                        recommendedPost.rawPostCount = rawPostCount
                    }
                    style?.let {
                        // A layout not found in TITLE_CODES falls back to 102; without a style the
                        // view type is left as asRecommendedPost set it.
                        recommendedPost.viewType = TitleLayoutCodes.TITLE_CODES.getOrDefault(it.layout, 102) as Int
                    }
                    add(recommendedPost)
                }
            }
        }
    }

}
