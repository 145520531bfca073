package app.bridge3

import androidx.room.RoomDatabase

/**
 * Holds only the database. It defines no queries.
 */
class CacheDao(val database: RoomDatabase) {
}
