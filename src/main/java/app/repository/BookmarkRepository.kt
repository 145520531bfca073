package app.repository

import android.content.Context

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.SavePostRequestBody

import app.cache.impl.JsonCache
import app.container.AppContainer
import app.container.DefaultCacheHolder
import app.container.DefaultLevelHolder
import app.download.LazyHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.LiveData
import app.bridge3.BookmarkCountQuery
import app.bridge3.ReadStateQuery
import app.model.Bookmark
import app.model.Post2
import androidx.room.util.performBlocking
import db.queries.ConnectionAction
import com.lorlevex.news.features.search.PostCountBookmarks

/**
 * Saves and deletes bookmarked posts on the server.
 **/
class BookmarkRepository(context: Context) {

    val webService = AppContainer.appHelper.getInstance().eetWebService
    val cache = JsonCache.factory.get(context)
    val bookmarkDao = AppContainer.appHelper.getInstance().postDatabase.authorDao()
    val postDao = AppContainer.appHelper.getInstance().postDatabase.magazineDao()
    val session = AppContainer.appHelper.getInstance().profileManager

    val ioDispatcher = DefaultLevelHolder.defaultLevel
    val scope = DefaultCacheHolder.defaultCache


    /**
     * Returns an error with an empty message when no user is signed in, and sends no request.
     * Otherwise it returns the request's result; once the server took it, the bookmark is stored locally.
     */
    suspend fun saveBookmark(postId: Long, publishedAt: String, description: String
        , title: String, thumbUrl: String, groupId: Int): Result<*> {

        // Without a signed-in user nothing is sent
        val user = session.currentAccount.takeIf { it.isPinned } ?: return Result.Error(Throwable(""))
        val requestBody = SavePostRequestBody(description, postId, "www.newssite.example",
            thumbUrl, title, publishedAt)

        // The user's url is sent as the token. A null url becomes an empty token rather than
        // stopping the call.
        val call = webService.saveBookMarkPost(token = user.url ?: "", requestBody = requestBody)

        // The fetcher is invoked on Dispatchers.IO, not on the caller's context.
        return withContext(Dispatchers.IO) {
            BookmarkMutationLambda(call, this@BookmarkRepository, postId, PostActionTask.MODE_BOOKMARK).invoke()
        }
    }


    /**
     * Returns at once. The job runs in the shared scope on ioDispatcher, and its outcome is not
     * reported to the caller.
     */
    fun updateBookmark(groupId: Int, postId: Long) {
        scope.launch(ioDispatcher) {
            saveBookmarkAsync(groupId, postId)
        }
    }


    /**
     * As with saveBookmark, no signed-in user gives an error and no request.
     */
    suspend fun deleteBookmark(id: Long) : Result<*> {

        val user = session.currentAccount.takeIf { it.isPinned } ?: return Result.Error(Throwable(""))

        val call = webService.deleteBookMarkPost(token = user.url ?: "", postId = id)

        return withContext(Dispatchers.IO) {
            BookmarkMutationLambda(call, this@BookmarkRepository, id, PostActionTask.MODE_UNBOOKMARK).invoke()
        }
    }



    /**
     * Marks the signed-in account's local bookmark row of [postId] saved (kind 0) or clears its
     * flag (any other kind), after the server has taken the change.
     */
    suspend fun saveBookmarkAsync(kind: Int, postId: Long) {
        // The stored account's id (a signed-in account in use keeps 0 until the app starts again).
        val accountId = session.accountDao.getPost()!!.updatedAt
        if (kind != PostActionTask.MODE_BOOKMARK) {
            performBlocking(bookmarkDao.db, false, true, ReadStateQuery(accountId, postId, 4))
            return
        }
        // The row refers to its post, so a post not stored yet gets a bare row first.
        if (postDao.findPost(postId) == null) postDao.insertPost(Post2(postId))
        val row = bookmarkDao.findAuthor(accountId, postId) ?: Bookmark(0, 0x80, accountId, postId)
        performBlocking(bookmarkDao.db, false, true, ConnectionAction(5, bookmarkDao, Bookmark.copyWith(row, System.currentTimeMillis(), 0L, 0L, 0xE0)))
    }

    /**
     * The counts and bookmark flags of the stored posts [ids] for the account [accountId]; queried
     * again whenever the posts or bookmarks tables change.
     */
    fun loadPostCounts(accountId: Long, ids: List<Long>): LiveData<List<PostCountBookmarks>> {
        val sql = "SELECT posts.id, like_count, share_count, read_count, my_like, my_share, my_read, comment_count, " +
            "IFNULL(bm.isBookmarked, 0) FROM posts LEFT JOIN (SELECT postId, isBookmarked FROM bookmarks WHERE accountId = ?) AS bm " +
            "ON posts.id = bm.postId WHERE posts.id IN (" + ids.joinToString(",") { "?" } + ")"
        return bookmarkDao.db.invalidationTracker.createLiveData(arrayOf("posts", "bookmarks"), false, BookmarkCountQuery(sql, accountId, ids, 0))
    }

    companion object {

        @JvmField
        val instance = LazyHolder { context: Context -> BookmarkRepository(context) }
    }

    /**
     * Stores the video player's position of [postId] in the signed-in user's bookmark row. Returns
     * at once; the write runs in the shared scope on ioDispatcher.
     */
    fun cacheRanges(postId: Long, position: Long) {
        scope.launch(ioDispatcher) {
            CacheRangeUpdate(this@BookmarkRepository, postId, position, 0).update()
        }
    }
}
