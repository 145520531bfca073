/*
 * Refreshes the stored copies of a list of server posts. Post counts and comment counts are
 * fetched in parallel, then merged into each post's stored entity, or into a newly converted one
 * when none is stored. The posts, their authors as Metadata2 entries, and the post-author join
 * records are then written through the repository, in that order. Join records are built from each
 * post id and author version.
 */
package app.author.ui

import app.model.Metadata2
import app.model.PostCount
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.TermPost
import com.lorlevex.news.server.json.author.asPostEntity
import com.lorlevex.news.server.json.social.RawPostCount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private class PostCountLoader(
    private val posts: List<TermPost>,
    private val viewModel: TermPostsViewModel
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val repo = viewModel.authorRepository
        val ids = posts.map { it.id().toString() }

        // Both requests start before either is awaited, so they run concurrently in the given
        // scope.
        val countsDeferred = scope.async {
            repo.fetchPostCounts(ids)
        }
        val commentsDeferred = scope.async {
            repo.fetchPostsSecondary(ids)
        }

        val counts = countsDeferred.await()
        val comments = commentsDeferred.await()

        val countsById = mutableMapOf<Long, RawPostCount>()
        // A failed counts request leaves this map empty, so every post falls back to its stored
        // PostCount, or to a default one when none is stored.
        if (counts is Result.Success) {
            counts.data.rawPostCountList.forEach { countsById[it.id] = it }
        }

        val commentsById = mutableMapOf<Long, Int>()
        if (comments is Result.Success) {
            comments.data.forEach { commentsById[it.id] = it.count }
        }

        val postEntities = posts.mapTo(ArrayList(posts.size)) { post ->
            val entity = repo.postDao.getPostById(post.id()) ?: post.asPostEntity()
            // Fresh counts from the server keep the user's own state from the stored post
            val count = countsById[post.id()]?.convertToPostCount()?.also {
                // When no PostCount is stored, the user's like, read and share values reset to
                // zero.
                val old = entity.postCount
                it.myLike = old?.myLike ?: 0
                it.myRead = old?.myRead ?: 0
                it.myShare = old?.myShare ?: 0
            } ?: entity.postCount ?: PostCount()

            // The comment count is always overwritten, so a missing entry or a failed request sets
            // zero even over a stored value.
            count.commentCount = commentsById[post.id()] ?: 0
            entity.postCount = count
            entity
        }

        repo.replacePosts(postEntities)

        val authorEntities = mutableSetOf<Metadata2>()

        // Sets collapse authors and joins that repeat across posts, and a null author list adds
        // nothing.
        val joins = posts.flatMapTo(mutableSetOf()) { post ->
            val authors = post.authorList.orEmpty().map { it.convertToAuthor() }
            authorEntities.addAll(authors)
            authors.map { it.toReceipt(post.id(), it.version) }
        }

        repo.replaceAuthors(authorEntities)
        repo.replacePostAuthorJoins(joins)
    }
}
