package app.bridge3

import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase

/** Holds the database and the notification_terms insertion adapter (kind 11). */
class NotificationTermDao(@JvmField val db: AppDatabase) {
    @JvmField val adapter = EntityInsertionAdapter(11)
}
