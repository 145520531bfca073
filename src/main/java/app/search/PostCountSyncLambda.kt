package app.search

import app.model.Post2
import app.model.PostCount
import app.search2.SearchPostModel
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.comment.CommentCountInfo
import com.lorlevex.news.server.json.social.RawPostCount
import com.lorlevex.news.server.json.social.RawPostCountResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Loads the social counts and the comment counts of [posts] in parallel and stores them
 * on the matching post entities, creating an entity for posts that are not stored yet.
 */
public suspend fun syncPostCounts(coroutineScope: CoroutineScope, posts: List<SearchPostModel>, viewModel: SearchResultsViewModel) {
    val repository = viewModel.repository
    // Both async blocks start before either await, so the two loads run concurrently. The block
    // asking for the post counts is the one whose result is read as RawPostCountResponse.
    val deferredRawPostCounts = coroutineScope.async { repository.getPostCounts(posts.map { it.id }) }
    val deferredCommentCounts = coroutineScope.async { repository.getCommentsCount(posts.map { it.id }, 1, posts.size, "") }
    val rawPostCountsResult = deferredRawPostCounts.await()
    val commentCountsResult = deferredCommentCounts.await()
    // A failed load yields an empty map. Each post still gets saved, keeping its stored counts or zero counts.
    val rawPostCounts: Map<Long, RawPostCount> = if (rawPostCountsResult is Result.Success<*>) {
        (rawPostCountsResult.data as RawPostCountResponse).rawPostCountList.associateBy { it.id }
    } else {
        emptyMap()
    }
    // If an id appears more than once, associate keeps the last count seen.
    val commentCounts = if (commentCountsResult is Result.Success<*>) {
        (commentCountsResult.data as Iterable<CommentCountInfo>).associate { it.id to it.count }
    } else {
        emptyMap()
    }
    for (post in posts) {
        val id = post.id
        // A new entity starts with an empty PostCount, so the myLike/myRead/myShare copy below
        // reads zeros.
        val postEntity = repository.postDatabase.magazineDao().findPost(id) ?: Post2(id).apply {
            title = post.url
            subtitle = post.title
            publishTime = post.publishDate
            updateTime = post.updatedDate
            url = post.thumbnail
            imageUrl = post.thumbnailSmall
            videoUrl = post.videoUrl
            category = post.featuredVideoDuration
            categoryName = post.desc
            sectionName = post.primaryCatId
            type = post.appTopId
            rank = 0
            postCount = PostCount()
        }
        // Fresh server counts keep the user's own like/read/share state from the stored entity.
        val postCount = rawPostCounts[id]?.convertToPostCount()?.apply {
            val existingCount = postEntity.postCount
            myLike = existingCount?.myLike ?: 0
            myRead = existingCount?.myRead ?: 0
            myShare = existingCount?.myShare ?: 0
        } ?: (postEntity.postCount ?: PostCount())
        // Set on both branches. A post missing from the comment map gets 0.
        postCount.commentCount = commentCounts[id] ?: 0
        postEntity.postCount = postCount
        repository.postDatabase.magazineDao().insertPost(postEntity)
    }
}
