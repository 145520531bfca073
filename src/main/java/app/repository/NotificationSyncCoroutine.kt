/*
 * Runs one of two notification jobs, chosen by kind. Kind 0 marks the listed notification ids as
 * deleted in a single update statement. Any other kind refreshes stored notifications from raw
 * live-stream data. Both jobs do their database work through Logger2.runInDatabase on the
 * notification DAO's database.
 */
package app.repository

import app.bridge3.NotificationInfoUpdate
import app.db.queries2.DatabaseQuery
import util.Logger2
import com.google.gson.Gson
import com.lorlevex.news.db.entities.NotificationEntity
import com.lorlevex.news.server.json.RawLiveStream
import app.util3.AppUtils

class NotificationSyncCoroutine(
    private val kind: Int,
    private val items: List<*>?,
    private val repository: ContentRepository,
) {

    suspend fun run() {
        if (kind == 0) markDeleted(items) else syncStreams(items as List<RawLiveStream>)
    }

    private fun markDeleted(itemIds: List<*>?) {
        val notificationDao = repository.notificationDao
        val sb = StringBuilder()
        sb.append("update notifications set deleted = 1 where id in (")
        // The placeholder count follows the id count, or is 1 for a null list, so it matches the
        // binding loop below.
        AppUtils.appendPlaceholders(itemIds?.size ?: 1, sb)
        sb.append(")")
        val query = sb.toString()
        Logger2.runInDatabase(notificationDao.database, false, true) { connection ->
            val statement = connection.prepare(query)
            try {
                // Each id is bound in list order; a null list binds the one placeholder to NULL.
                if (itemIds == null) statement.bindNull(1)
                else itemIds.forEachIndexed { i, id -> statement.bindLong(i + 1, (id as Number).toLong()) }
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    private fun syncStreams(raws: List<RawLiveStream>) {
        val gson = Gson()
        for (rawLiveStream in raws) {
            val notificationDao = repository.notificationDao
            // Each stream's id is looked up with its own query, and streams with no stored
            // notification are skipped.
            val notification = Logger2.runInDatabase(
                notificationDao.database, true, false, DatabaseQuery(rawLiveStream.id, 8)
            ) as NotificationEntity?

            notification?.let {
                // The whole raw stream is serialized to JSON and written onto the matching
                // entity's row.
                val jsonStr = gson.toJson(rawLiveStream)
                val notificationDao2 = repository.notificationDao
                Logger2.runInDatabase(notificationDao2.database, false, true, NotificationInfoUpdate(jsonStr, it.entityId, 0))
            }
        }
    }
}
