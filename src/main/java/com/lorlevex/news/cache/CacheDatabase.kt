package com.lorlevex.news.cache

import app.coroutines.l0_2
import app.cache.impl.JsonCacheDao

/**
 * Subclasses supply the DAO; callers reach the cache table only through getCacheDao.
 */
abstract class CacheDatabase : l0_2() {
    abstract fun getCacheDao(): JsonCacheDao
}
