package app.cache.impl

import dbaccess.SuspendingQueries
import dbflows.FlowQueries
import flows.ValueFlow
import kotlin.coroutines.jvm.internal.SuspendLambda
import roomcore.Database
import roomcore.TrackedLiveData
import statements.UrlStatement

class JsonCacheDao(val db: Database) {
    val entryAdapter = CacheEntryAdapter(0)

    fun getJson(url: String, continuation: SuspendLambda): Any? {
        return SuspendingQueries.execute(db, true, false, UrlStatement(url, 16), continuation)
    }

    fun observeJson(url: String): ValueFlow {
        // The flow re-queries whenever json_cache changes, so this name must match the entity's
        // table.
        val tables = arrayOf("json_cache")
        return FlowQueries.observe(db, false, tables, UrlStatement(url, 15))
    }

    fun flowJson(url: String): TrackedLiveData {
        // The LiveData is likewise refreshed on changes to json_cache.
        return db.tracker().createLiveData(arrayOf("json_cache"), true, UrlStatement(url, 17))
    }
}
