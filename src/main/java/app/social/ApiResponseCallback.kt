/*
 * Handles Retrofit responses for post shares and editions and writes their results to the post
 * database on the repository's IO dispatcher. The type value picks the handling. Type 2 stores
 * editions and prints failures. Any other value, including the 0 and 1 set by the secondary
 * constructors, updates a post's share count. storeList is a separate entry point that runs an
 * engagement load for a list of posts.
 */
package app.social

import app.health.PostEngagementLoader
import app.repository.BookmarkRepository
import app.repository.ContentRepository
import com.lorlevex.news.server.json.RawEditionsResponse
import com.lorlevex.news.server.json.social.RawPostShareResponse
import com.lorlevex.news.server.json.golang.Post
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.room.util.performBlocking
import app.bridge3.PostCountUpdate
import app.cache.impl.EntityInsertionAdapter

/** Retrofit callback for post share and edition responses. */
class ApiResponseCallback(
    val repository: ContentRepository,
    private val type: Int
) : Callback<Any> {
    constructor(repository: ContentRepository) : this(repository, 0)

    constructor(
        postRepository: ContentRepository,
        bookmarkRepository: BookmarkRepository,
    ) : this(postRepository, 1)

    suspend fun storeList(posts: List<Post>) {
        // coroutineScope waits for every coroutine the loader starts in it before storeList
        // returns.
        coroutineScope { PostEngagementLoader(posts, this@ApiResponseCallback).load(this) }
    }

    /** Stores the editions' posts and their magazine rows in one transaction. */
    private fun storeEditions(body: RawEditionsResponse) {
        val magazineDao = repository.postDatabase.magazineDao()
        val magazineAdapter = EntityInsertionAdapter(8)
        performBlocking(repository.postDatabase, false, true) { connection ->
            for (magazine in body.convertToMagazines()) {
                // Each magazine writes its profile through the DAO's converter and its session
                // through a separate adapter, both on the same connection.
                magazineDao.converter.insert(connection, magazine.profile)
                magazineAdapter.insert(connection, magazine.session)
            }
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        // Only type 2 prints a failure; other types let it pass without output.
        if (type == 2) t.printStackTrace()
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        when (type) {
            2 -> {
                // A response that is not successful, or that has a null body, stores nothing.
                val body = response.body() as RawEditionsResponse?
                if (response.raw().isSuccessful && body != null) {
                    // Launching on the repository scope lets the callback return without waiting
                    // for the database write.
                    repository.scope.launch(repository.ioDispatcher) { storeEditions(body) }
                }
            }
            else -> {
                val body = response.body() as RawPostShareResponse?
                if (response.raw().isSuccessful && body != null) {
                    val postShare = body.postShare
                    // Responses without a postShare are skipped; otherwise the share count is
                    // written for that post's id.
                    if (postShare != null) {
                        repository.scope.launch(repository.ioDispatcher) { performBlocking(repository.postDatabase, false, true, PostCountUpdate(postShare.shareCount, postShare.id, 2)) }
                    }
                }
            }
        }
    }
}
