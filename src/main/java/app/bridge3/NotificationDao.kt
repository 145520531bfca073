/*
 * Inserts one notification by wrapping this dao and the entity in ConnectionAction kind 12 and
 * running it through Logger2.performBlocking.
 */
package app.bridge3

import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase
import com.lorlevex.news.db.entities.NotificationEntity
import db.queries.ConnectionAction
import util.Logger2

class NotificationDao(@JvmField val database: AppDatabase) {
    @JvmField val insertAdapter = EntityInsertionAdapter(10)

    fun insert(notification: NotificationEntity) {
        val action = ConnectionAction(12, this, notification)
        Logger2.performBlocking(database, false, true, action)
    }
}
