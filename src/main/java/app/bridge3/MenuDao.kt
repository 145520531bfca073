package app.bridge3

import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase
import util.Logger2

class MenuDao(@JvmField val db: AppDatabase) {
    @JvmField val insertAdapter = EntityInsertionAdapter(9)

    /**
     * Runs query kind 5 through Logger2.performBlocking. The result is cast to a list and may be
     * null.
     */
    fun getAllMenuItems(): List<*>? {
        val query = DatabaseQueryFunction(5)
        return Logger2.performBlocking(db, true, false, query) as List<*>?
    }
}
