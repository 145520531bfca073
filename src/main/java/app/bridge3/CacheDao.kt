/*
 * Pairs a RoomDatabase with an EntityInsertionAdapter created with argument 3.
 */
package app.bridge3

import androidx.room.RoomDatabase
import app.cache.impl.EntityInsertionAdapter

class CacheDao(val database: RoomDatabase) {
    val converter = EntityInsertionAdapter(3)
}
