package app.bridge3

import androidx.room.util.performBlocking
import androidx.sqlite.execSQL
import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase
import app.model.LogEntry

class PostRepositoryDao(val __db: AppDatabase) {
    val __insertAdapter: EntityInsertionAdapter
    init {
        // Built once in init and kept for the lifetime of this DAO.
        this.__insertAdapter = EntityInsertionAdapter(14)
    }

    /** Stores one reward row (the rewards table's entity, LogEntry) through the insert adapter. */
    fun insert(reward: LogEntry) {
        performBlocking(__db, false, true) { __insertAdapter.insert(it, reward) }
    }

    fun deleteAll() {
        performBlocking(__db, false, true) { it.execSQL("DELETE FROM rewards") }
    }
}
