/*
 * Reads tags and runs a bulk delete as blocking database calls. deleteAll uses Room's
 * performBlocking as a writable transaction and runs a single DELETE statement.
 */
package app.bridge3

import app.cache.impl.EntityInsertionAdapter
import androidx.room.util.performBlocking
import androidx.sqlite.execSQL
import app.coroutines.AppDatabase
import util.Logger2

class TagDao(@JvmField val db: AppDatabase) {
    @JvmField val insertAdapter = EntityInsertionAdapter(7)
    @JvmField val updateAdapter = EntityUpdateAdapter(1)

    fun getAllTags(): List<*>? {
        // A null result returns null, and a non-List result throws ClassCastException.
        val query = DatabaseQueryFunction(1)
        return Logger2.performBlocking(db, true, false, query) as List<*>?
    }

    fun deleteAll() {
        performBlocking(db, false, true) { it.execSQL("DELETE FROM play_subscriptions") }
    }
}
