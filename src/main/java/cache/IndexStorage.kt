package cache

import android.util.SparseArray
import java.io.IOException

/** Where the cached content index is kept between runs. */
interface IndexStorage {
    @Throws(IOException::class)
    fun initialize(uid: Long)

    @Throws(IOException::class)
    fun exists(): Boolean

    /** Fills content (key to content) and idToKey from the storage. */
    @Throws(IOException::class)
    fun load(content: HashMap<*, *>, idToKey: SparseArray<*>)

    @Throws(IOException::class)
    fun storeFully(content: HashMap<*, *>)

    @Throws(IOException::class)
    fun storeIncremental(content: HashMap<*, *>)

    fun onUpdate(content: CachedContent)

    fun onRemove(content: CachedContent, neverStored: Boolean)

    @Throws(IOException::class)
    fun delete()
}
