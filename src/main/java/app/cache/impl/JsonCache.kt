package app.cache.impl

import android.content.Context
import androidx.room.Room
import androidx.lifecycle.l
import com.google.gson.GsonBuilder
import com.lorlevex.news.cache.CacheDatabase
import app.container.DefaultCacheHolder
import app.container.DefaultLevelHolder
import app.download.LazyHolder
import kotlinx.coroutines.launch

/**
 * Stores JSON content on disk, keyed by URL.
 */
class JsonCache(context: Context) {

    /**
     * This is built from the application context so the database keeps no reference to a
     * shorter-lived context passed in.
     */
    val dao = Room.databaseBuilder(context.applicationContext, CacheDatabase::class.java, "cache-database")
        .build()
        .getCacheDao()
    @JvmField val gson = GsonBuilder().create()

    companion object {
        // Creates the one instance lazily from the first Context passed to create().
        @JvmField
        val factory = LazyHolder(::JsonCache)
    }

    /**
     * Dispatcher for background writes.
     */
    val ioDispatcher =
        DefaultLevelHolder.defaultLevel

    /**
     * Scope in which writes are launched.
     */
    val coroutineScope =
        DefaultCacheHolder.defaultCache

    /**
     * Launches a write of [content] to the cache with key = [url].
     */
    fun store(url: String, content: String) {
        // Returns at once and the write runs later on ioDispatcher. A read straight after may not
        // see the new content yet.
        val writeTask = l(this, url, content, null, 20)
        coroutineScope.launch(ioDispatcher, block = writeTask)
    }
}
