/*
 * Merges server engagement counts into posts and saves the merged posts to the local database.
 * load starts two async requests on the caller's scope, one for post counts and one for comment
 * counts, both keyed by each post's userId. It then waits for both and indexes the results into
 * maps by id. Each post is rebuilt from its stored copy, or from the network post if none is
 * stored, and gets a PostCount.
 */
package app.health

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.comment.CommentCountInfo
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.social.RawPostCount
import com.lorlevex.news.server.json.social.RawPostCountResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.model.PostCount
import app.model.Post2 as PostEntity
import app.social.ApiResponseCallback

class PostEngagementLoader(
    private val posts: List<Post>,
    private val useCase: ApiResponseCallback
) {
    /**
     * These lateinit fields are assigned only inside load, so reading them before load runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userIds: ArrayList<String>
    private lateinit var rawCountsDeferred: Deferred<Result<*>>
    private lateinit var commentCountsDeferred: Deferred<Result<*>>
    private var rawCountsById: Map<Long, RawPostCount> = emptyMap()
    private var commentCountsById: Map<Long, Int> = emptyMap()

    suspend fun load(scope: CoroutineScope) {
        val nr = useCase.repository
        userIds = ArrayList<String>(posts.size).apply { for (p in posts) add(p.userId.toString()) }
        // Both requests start before either is awaited, so they run concurrently on scope.
        rawCountsDeferred = scope.async { nr.getPostCounts(userIds.map { it.toLong() }) }
        // The two numeric arguments are 1 and the id count, so for 3 posts they are 1 and 3.
        commentCountsDeferred = scope.async { nr.getCommentsCount(userIds.map { it.toLong() }, 1, userIds.size, "") }
        val rawResponse = rawCountsDeferred.await()
        // A result that is not Success, or a Success with null data, leaves rawCountsById empty,
        // and every post then falls back to its stored counts.
        val socialResult = rawResponse as? Result.Success<*>
        val rawPostCountResponse = socialResult?.data as RawPostCountResponse?
        var rawMap: Map<Long, RawPostCount> = emptyMap()
        val list = rawPostCountResponse?.rawPostCountList
        if (list != null) {
            // If two entries share an id, associateBy keeps the last one.
            rawMap = list.associateBy { it.id }
        }
        this.rawCountsById = rawMap
        val commentResponse = commentCountsDeferred.await()
        val commentResult = commentResponse as? Result.Success<*>
        @Suppress("UNCHECKED_CAST")
        val commentCountList = commentResult?.data as List<CommentCountInfo>?
        var commentMap: Map<Long, Int> = emptyMap()
        if (commentCountList != null) {
            // Duplicate ids follow the same rule, and if this response fails, every post ends up
            // with a commentCount of 0.
            commentMap = commentCountList.associate { it.id to it.count }
        }
        this.commentCountsById = commentMap
        val list2: MutableList<PostEntity> = ArrayList<PostEntity>(posts.size)
        for (p in posts) {
            val pid = p.userId
            // Stored copies are looked up one post at a time on the I/O dispatcher, so n posts
            // cost n database reads in sequence.
            var editedPost = withContext(nr.ioDispatcher) { nr.postDatabase.magazineDao().findPost(pid) }
            if (editedPost == null) {
                editedPost = p.asPostEntity()
            }
            val rawCount = rawCountsById[p.userId]
            var postCount: PostCount
            if (rawCount != null) {
                val convertedCount = rawCount.convertToPostCount()
                if (convertedCount != null) {
                    postCount = convertedCount
                    // The like, read and share fields are kept from the stored copy and overwrite
                    // whatever convertToPostCount set; if there is no stored PostCount, they
                    // become 0.
                    postCount.myLike = editedPost.postCount?.myLike ?: 0
                    postCount.myRead = editedPost.postCount?.myRead ?: 0
                    postCount.myShare = editedPost.postCount?.myShare ?: 0
                    postCount.commentCount = commentCountsById[p.userId] ?: 0
                } else {
                    // In both fallback branches the stored PostCount object is changed in place,
                    // or a new PostCount is made if it is null.
                    postCount = editedPost.postCount ?: PostCount()
                    postCount.commentCount = commentCountsById[p.userId] ?: 0
                }
            } else {
                postCount = editedPost.postCount ?: PostCount()
                postCount.commentCount = commentCountsById[p.userId] ?: 0
            }
            // Every branch overwrites commentCount. For example, a post absent from the comment
            // map ends with 0 even if its stored copy had 5.
            editedPost.postCount = postCount
            list2.add(editedPost)
        }
        // Runs after every post is built, storing the list in input order.
        withContext(nr.ioDispatcher) { list2.forEach(nr.postDatabase.magazineDao()::insertPost) }
    }
}
