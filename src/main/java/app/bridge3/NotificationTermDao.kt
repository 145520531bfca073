package app.bridge3

import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase
import app.db.queries2.DatabaseQuery
import app.model.NotificationTermEntity
import db.queries.ConnectionAction
import kotlinx.coroutines.flow.Flow
import util.Logger2

/** Holds the database and the notification_terms insertion adapter (kind 11). */
class NotificationTermDao(@JvmField val db: AppDatabase) {
    @JvmField val adapter = EntityInsertionAdapter(11)

    /** Every stored term in display order, queried again whenever notification_terms changes. */
    @Suppress("UNCHECKED_CAST")
    fun getAllTerms(): Flow<List<NotificationTermEntity>> =
        createFlow(db, false, arrayOf("notification_terms")) { connection ->
            DatabaseQueryFunction(12)(connection) as List<NotificationTermEntity>
        }

    /** The stored term with this id, or null (DatabaseQuery kind 9). */
    fun getNotificationTerm(id: Long): NotificationTermEntity? =
        Logger2.performBlocking(db, true, false, DatabaseQuery(id, 9)) as NotificationTermEntity?

    fun insert(term: NotificationTermEntity) {
        Logger2.performBlocking(db, false, true, ConnectionAction(14, this, term))
    }

    /** Rewrites a term's text, avatar and position; its switch (is_unmute) stays as stored. */
    fun updateNotificationTerm(name: String, description: String, avatar: String, displayOrder: Int, id: Long) {
        Logger2.performBlocking(db, false, true) { connection ->
            val statement = connection.prepare(
                "UPDATE notification_terms SET name = ?, description = ?, avatar = ?, display_order = ? WHERE id = ?"
            )
            try {
                statement.bindText(1, name)
                statement.bindText(2, description)
                statement.bindText(3, avatar)
                statement.bindLong(4, displayOrder.toLong())
                statement.bindLong(5, id)
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    /** Deletes every stored term whose id is not among these (all of them for an empty list). */
    fun deleteNotificationTermsNotIn(ids: List<Long>) {
        val sql = StringBuilder("DELETE FROM notification_terms WHERE id NOT IN (")
        appendPlaceholders(sql, ids.size)
        sql.append(")")
        Logger2.performBlocking(db, false, true) { connection ->
            val statement = connection.prepare(sql.toString())
            try {
                ids.forEachIndexed { index, id -> statement.bindLong(index + 1, id) }
                statement.step()
            } finally {
                statement.close()
            }
        }
    }
}
