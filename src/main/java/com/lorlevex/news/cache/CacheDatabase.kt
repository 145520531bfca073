/*
 * Declares a Room database whose only DAO accessor returns a JsonCacheDao.
 */
package com.lorlevex.news.cache

import androidx.room.RoomDatabase
import app.cache.impl.JsonCacheDao

abstract class CacheDatabase : RoomDatabase() {
    abstract fun getCacheDao(): JsonCacheDao
}
