/*
 * Room database implementation for the single json_cache table. It supplies Room's open delegate,
 * change tracking and clearing for that table. It hands out one JsonCacheDao, built lazily on
 * first request.
 */
package com.lorlevex.news.cache

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import app.cache.impl.JsonCacheDao
import app.cache.impl.SchemaOpenDelegate
import kotlin.reflect.KClass

class CacheDatabase_Impl : CacheDatabase() {

    /**
     * Built at most once, on the first getCacheDao call, with this database passed to the DAO;
     * Kotlin's default lazy synchronizes that first access.
     */
    val lazyCacheDao: Lazy<JsonCacheDao> = lazy { JsonCacheDao(this) }

    public override fun createOpenDelegate(): RoomOpenDelegate = SchemaOpenDelegate(this)

    /**
     * Only json_cache is tracked, so Room observers can be registered on no other table; the two
     * empty maps give no shadow-table or view mappings.
     */
    public override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(
        this,
        LinkedHashMap(),
        LinkedHashMap(),
        "json_cache",
    )

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> =
        LinkedHashSet()

    public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
        LinkedHashMap<KClass<*>, List<KClass<*>>>().apply {
            // Tells Room that JsonCacheDao needs no type converters.
            this[JsonCacheDao::class] = emptyList()
        }

    public override fun getCacheDao(): JsonCacheDao = lazyCacheDao.value

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> = ArrayList()

    public override fun clearAllTables() {
        // The false argument tells Room this schema has no foreign keys to handle while emptying
        // json_cache.
        performClear(false, "json_cache")
    }

    /** Lets SchemaOpenDelegate start change tracking once the database is open. */
    fun initInvalidationTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)
}
