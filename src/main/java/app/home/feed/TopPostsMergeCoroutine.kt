/*
 * Fetches server post counts and comment counts for the given posts in parallel, merges them into
 * stored or newly built post entities, and writes the posts, authors and post-author links to the
 * local store. Both requests start in the caller's scope before either is awaited. A request that
 * does not succeed gives an empty map, so its counts fall back. A post already stored is used in
 * place of one converted from the response.
 */
package app.home.feed

import app.model.Metadata2
import app.model.PostCount
import app.model.Receipt as PostAuthorJoin
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.comment.CommentCountInfo
import com.lorlevex.news.server.json.social.RawPostCountResponse
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import com.lorlevex.news.server.json.top.asPostEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class TopPostsMergeCoroutine(
    private val posts: List<GetTopPostsListResponse.RawPost>,
    private val viewModel: TopNewsViewModel,
) {
    suspend fun run(scope: CoroutineScope) {
        val dbInstance = viewModel.appConfig

        val postIds = posts.map { post -> post.id.toString() }
        val postCountRequest = scope.async {
            IdsFetchCoroutine(
                viewModel = viewModel,
                ids = ArrayList(postIds),
                type = 1,
            ).run()
        }
        val commentCountRequest = scope.async {
            IdsFetchCoroutine(
                viewModel = viewModel,
                ids = ArrayList(postIds),
                type = 0,
            ).run()
        }

        // Keyed by post id; the cast relies on type 1 returning a RawPostCountResponse.
        val postCountMap = when (val result = postCountRequest.await()) {
            is Result.Success -> {
                (result.data as RawPostCountResponse)
                    .rawPostCountList
                    .associateBy { it.id }
            }

            else -> emptyMap()
        }
        val commentCountMap = when (val result = commentCountRequest.await()) {
            is Result.Success -> {
                (result.data as List<CommentCountInfo>).associate { it.id to it.count }
            }

            else -> emptyMap()
        }

        val mergedPosts = posts.map { post ->
            val existingPost = dbInstance.localDataSource.postDao.findPost(post.id)
            val postEntity = existingPost ?: post.asPostEntity()

            // Fresh counts from the server keep the user's own like/read/share state
            val rawPostCount = postCountMap[post.id]
            // Example: the server count exists and the stored myLike is 1, so the new count keeps
            // myLike 1; with no server count, the stored count is used, else a new PostCount.
            val postCount = rawPostCount?.convertToPostCount()?.apply {
                myLike = postEntity.postCount?.myLike ?: 0
                myRead = postEntity.postCount?.myRead ?: 0
                myShare = postEntity.postCount?.myShare ?: 0
            } ?: postEntity.postCount ?: PostCount()
            // commentCount is always overwritten: a post missing from the comment map gets 0, even
            // if its stored count was higher.
            postCount.commentCount = commentCountMap[post.id] ?: 0

            postEntity.postCount = postCount
            postEntity
        }
        dbInstance.replacePosts(mergedPosts)

        // Sets collapse entries that compare equal, so an author shared by several posts is
        // written once.
        val authors = mutableSetOf<Metadata2>()
        val postAuthorJoins = mutableSetOf<PostAuthorJoin>()
        posts.forEach { post ->
            val postAuthors = post.authorList?.map { author -> author.convertToAuthor() } ?: emptyList()
            authors += postAuthors
            postAuthorJoins += postAuthors.map { author ->
                author.toReceipt(post.id, author.version)
            }
        }
        dbInstance.replaceAuthors(authors = authors)
        dbInstance.replacePostAuthorJoins(postAuthorJoins = postAuthorJoins)
    }
}
