/*
 * Writes rangeEnd into the current account's bookmark for the post whose id is rangeStart. It
 * creates that post and that bookmark first if they are missing, then saves the bookmark through a
 * blocking database action.
 */
package app.repository

import db.queries.ConnectionAction
import androidx.room.util.performBlocking
import app.model.Bookmark
import app.model.Post2

class CacheRangeUpdate(
    val repo: BookmarkRepository,
    val rangeStart: Long,
    val rangeEnd: Long,
    val op: Int
) {
    suspend fun update() {
        val me = repo.session.currentAccount.updatedAt
        val cacheDao = repo.bookmarkDao
        val postDao = repo.postDao

        // Makes sure a Post2 row with this id exists before the bookmark that carries rangeStart
        // is written.
        if (postDao.findPost(rangeStart) == null) {
            postDao.insertPost(Post2(rangeStart))
        }

        var bm = cacheDao.findAuthor(me, rangeStart)
        if (bm == null) {
            bm = Bookmark(0, 0x80, me, rangeStart)
        }

        // op selects which of the two range fields receives rangeEnd
        when (op) {
            0 -> bm = Bookmark.copyWith(bm, 0L, rangeEnd, 0L, 0xD4)
            else -> bm = Bookmark.copyWith(bm, 0L, 0L, rangeEnd, 0xB4)
        }

        performBlocking(cacheDao.db, false, true, ConnectionAction(5, cacheDao, bm))
    }
}
