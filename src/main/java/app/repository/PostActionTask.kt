/*
 * Performs one post-related action chosen by an integer mode: saving or removing a bookmark
 * record, caching the recommended-posts response, running comment count queries, marking a
 * notification read, toggling a like over the network, or writing a read state for any other mode.
 * Database work goes through performBlocking on the repository's postDatabase, using query objects
 * that carry a numeric operation code. Network work uses the repository's web services. The only
 * state is the constructor arguments, so each call to execute is independent.
 */
package app.repository

import app.model.Timings
import com.google.gson.GsonBuilder
import androidx.room.util.performBlocking
import app.bridge3.ReadStateQuery
import app.db.queries2.DatabaseQuery
import db.queries.ConnectionAction
import handlers.LikeCallback
import listeners.UnlikeCallback

/**
 * Runs one of several post related database or network actions, selected by [mode].
 */
internal class PostActionTask(private val mode: Int, private val repository: NewsRepository, private val postId: Long) {

    /**
     * MODE_UPSELL (6) has no branch of its own. It and every other unlisted value fall into the
     * else branch, which writes a ReadStateQuery with code 4.
     */
    suspend fun execute() {
        when (mode) {
            MODE_BOOKMARK -> {
                val userId = repository.accountManager.currentAccount.updatedAt
                val bookmarkDao = repository.bookmarkDao
                // A null result means no Timings record exists yet for this user value and post,
                // so a new one is built below.
                var bk = performBlocking(repository.postDatabase, true, false, ReadStateQuery(userId, postId, 0)) as Timings?
                if (bk == null) {
                    // A new record stores the user value in startMillis and the post id in
                    // endMillis. Both paths stamp durationMillis with the current time, so the
                    // save below always carries the latest timestamp.
                    bk = Timings()
                    bk.startMillis = userId
                    bk.endMillis = postId
                    bk.durationMillis = System.currentTimeMillis()
                } else {
                    bk.durationMillis = System.currentTimeMillis()
                }
                // Operation code 6 on the bookmark DAO stores the record whether it was found or
                // freshly built.
                performBlocking(repository.postDatabase, false, true, ConnectionAction(6, bookmarkDao, bk))
            }
            MODE_UNBOOKMARK -> {
                val userId = repository.accountManager.currentAccount.updatedAt
                // This uses the same ReadStateQuery shape as the bookmark lookup, but with code 1
                // and as a write.
                performBlocking(repository.postDatabase, false, true, ReadStateQuery(userId, postId, 1))
            }
            MODE_FOLLOWING -> {
                // Any exception, including a network failure, is swallowed, so this mode finishes
                // silently and leaves the cache unchanged.
                try {
                    val call = repository.eetWebService.getRecommendedPostsV2(postId)
                    // execute() is a synchronous Retrofit call, so it blocks the coroutine's
                    // thread until the response arrives.
                    val response = call.execute()
                    if (response.raw().isSuccessful) {
                        // The cache key is the full request URL, and the value is the response
                        // body serialized back to JSON. Unsuccessful HTTP responses are not
                        // cached.
                        repository.adsSettingsCache.store(call.request().url.toString(), GsonBuilder().create().toJson(response.body()))
                    }
                } catch (ignored: Exception) {}
            }
            MODE_COMMENT_COUNT -> {
                val postDao = repository.postDao
                // Two writes run for the same post, code 12 first and then code 11.
                performBlocking(repository.postDatabase, false, true, DatabaseQuery(postId, 12))
                performBlocking(repository.postDatabase, false, true, DatabaseQuery(postId, 11))
            }
            MODE_NOTIFICATION_READ -> {
                val notificationDao = repository.notificationDao
                val currentTimeMillis = System.currentTimeMillis()
                // The current time, not a user value, is the first argument here, so the stored
                // value is when the notification was read.
                performBlocking(repository.postDatabase, false, true, ReadStateQuery(currentTimeMillis, postId, 6))
            }
            MODE_SET_LIKE -> {
                val accountManager = repository.accountManager
                val remoteDataSource = repository.remoteDataSource
                val pendingViewLocks = repository.pendingViewLocks
                // A result of 1 means the post is currently liked, so the action toggles it off.
                if ((performBlocking(repository.postDatabase, true, false, DatabaseQuery(postId, 10)) as Number).toInt() == 1) {
                    // The request is enqueued rather than executed, so execute returns before the
                    // server answers. The callback receives this post's entry from
                    // pendingViewLocks.
                    val lock = pendingViewLocks[postId]
                    val userId = accountManager.getUserId()
                    val callback = UnlikeCallback(7, lock, repository)
                    remoteDataSource.service.postUnlike("www.newsportal.example", "eet", userId, postId).enqueue(callback)
                } else {
                    val lock = pendingViewLocks[postId]
                    val userId = accountManager.getUserId()
                    val callback = LikeCallback(11, lock, repository)
                    remoteDataSource.service.postLike("www.newsportal.example", "eet", userId, postId).enqueue(callback)
                }
            }
            else -> {
                val userId = repository.accountManager.currentAccount.updatedAt
                performBlocking(repository.postDatabase, false, true, ReadStateQuery(userId, postId, 4))
            }
        }
    }

    /**
     * Mode values passed to the constructor. MODE_UPSELL is handled only by the else branch of
     * execute.
     */
    companion object {
        const val MODE_BOOKMARK = 0
        const val MODE_UNBOOKMARK = 1
        const val MODE_FOLLOWING = 2
        const val MODE_COMMENT_COUNT = 3
        const val MODE_NOTIFICATION_READ = 4
        const val MODE_SET_LIKE = 5
        const val MODE_UPSELL = 6
    }
}
