/*
 * Gives three ways to read one URL from the json_cache table: a one-shot suspending read, a Flow,
 * and a LiveData. The Flow and the LiveData re-query when that table is invalidated. Each is built
 * around an ActionLambda keyed by the url and its own number.
 */
package app.cache.impl

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import app.dispatch.ActionLambda
import kotlinx.coroutines.flow.Flow

class JsonCacheDao(val db: RoomDatabase) {
    val entryAdapter = EntityInsertionAdapter(0)

    suspend fun getJson(url: String): Any? {
        return performSuspending(db, true, false, ActionLambda(url, 16))
    }

    fun observeJson(url: String): Flow<Any?> {
        val tables = arrayOf("json_cache")
        return createFlow(db, false, tables, ActionLambda(url, 15))
    }

    fun flowJson(url: String): LiveData<Any?> {
        return db.invalidationTracker.createLiveData(arrayOf("json_cache"), true, ActionLambda(url, 17))
    }
}
