package app.repository

import daotask.DaoTask
import db.DatabaseUtils
import app.model.Bookmark
import app.model.Post2

class CacheRangeUpdate(
    val repo: BookmarkRepository,
    val rangeStart: Long,
    val rangeEnd: Long,
    val op: Int
) {
    suspend fun update() {
        val me = repo.session.currentUser()
        val cacheDao = repo.bookmarkDao
        val postDao = repo.postDao

        // This makes sure a post row with id rangeStart exists before the bookmark is written.
        if (postDao.findPost(rangeStart) == null) {
            postDao.insertPost(Post2(rangeStart))
        }

        // An existing bookmark is copied, keeping whichever field is not set below.
        var bm = cacheDao.findAuthor(me.id, rangeStart)
        if (bm == null) {
            bm = Bookmark(me.id, rangeStart)
        }

        // op selects which of the two range fields receives rangeEnd
        when (op) {
            // Only 0 selects actives; every other value, including negatives, writes syncs.
            0 -> bm = bm.copy(actives = rangeEnd)
            else -> bm = bm.copy(syncs = rangeEnd)
        }

        DatabaseUtils.performBlocking(cacheDao.database, false, true, DaoTask(5, cacheDao, bm))
    }
}
