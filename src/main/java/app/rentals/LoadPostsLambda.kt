package app.rentals

import app.model.PostCount
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.comment.CommentCountInfo
import com.lorlevex.news.server.json.social.RawPostCountResponse
import com.lorlevex.news.server.json.subs.GetAccessibleForUserResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Loads post counts and comment counts in parallel, merges them into the stored posts
 * and saves the result.
 **/
internal class LoadPostsLambda(
    private val setRawItems: List<GetAccessibleForUserResponse.Data>,
    private val owner: PostActionsViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = owner.repository
        val idStrings = ArrayList<String?>()
        // Posts without a postId are skipped, so both requests may carry fewer ids than
        // setRawItems.
        for (id64 in setRawItems) {
            val id = id64.postId ?: continue
            idStrings.add(id)
        }

        // Both requests start before either is awaited, so they run concurrently.
        val primaryAsync = scope.async(block = FetchPostsLambda(1, owner, idStrings))

        val secondaryAsync = scope.async(block = FetchPostsLambda(0, owner, idStrings))

        val primaryResult = primaryAsync.await()
        val secondaryResult = secondaryAsync.await()

        // If the count request fails, the map is empty and every post falls back to its stored
        // PostCount below, or to an empty one when none is stored.
        val idToCountMap = if (primaryResult is Result.Success<*>) {
            (primaryResult.data as RawPostCountResponse).rawPostCountList.associateBy { it.id }
        } else {
            emptyMap()
        }

        val idToCommentCountMap = if (secondaryResult is Result.Success<*>) {
            (secondaryResult.data as Iterable<CommentCountInfo>).associate { it.id to it.count }
        } else {
            emptyMap()
        }

        val postEntities = setRawItems.map { raw ->
            val postId = raw.postIdLong
            // The stored entity is preferred so local state survives; unknown posts are built from
            // the raw item.
            val entity = repository.postDao.findById(postId) ?: raw.asPostEntity()

            // Fresh counts from the server keep the user's own like/read/share flags
            val rawPostCount = idToCountMap[raw.postIdLong]?.convertToPostCount()?.let { count ->
                val current = entity.postCount
                count.apply {
                    myLike = current?.myLike ?: 0
                    myRead = current?.myRead ?: 0
                    myShare = current?.myShare ?: 0
                }
            } ?: entity.postCount ?: PostCount()

            // Posts missing from the comment result get a count of 0.
            rawPostCount.commentCount = idToCommentCountMap[raw.postIdLong] ?: 0
            entity.postCount = rawPostCount
            entity
        }

        repository.replacePosts(postEntities)
    }
}
