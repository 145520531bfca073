package com.lorlevex.news.cache

import app.coroutines.n0_2
import app.coroutines.o_2
import storage.CacheDaoProvider
import app.cache.impl.JsonCacheDao
import app.cache.impl.SchemaOpenDelegate
import kotlin.reflect.KClass

class CacheDatabase_Impl : CacheDatabase() {

    /**
     * The DAO is built on the first getCacheDao call and reused after that. Kotlin lazy is
     * synchronized by default, so threads racing on the first call still get one instance.
     */
    val lazyCacheDao: Lazy<JsonCacheDao> = lazy { CacheDaoProvider(this) }

    public override fun f(): n0_2 = SchemaOpenDelegate(this)

    /**
     * "json_cache" is the only table name passed here.
     */
    public override fun e(): o_2 = o_2(
        this,
        LinkedHashMap(),
        LinkedHashMap(),
        "json_cache",
    )

    public override fun l(): Set<*> =
        LinkedHashSet<Any>()

    /**
     * JsonCacheDao is the sole key, and it maps to an empty list.
     */
    public override fun n(): LinkedHashMap<KClass<*>, List<KClass<*>>> =
        LinkedHashMap<KClass<*>, List<KClass<*>>>().apply {
            this[JsonCacheDao::class] = emptyList()
        }

    public override fun getCacheDao(): JsonCacheDao = lazyCacheDao.value

    public override fun d(autoMigrationSpecs: LinkedHashMap<*, *>):
            List<*> = ArrayList<Any>()
}
