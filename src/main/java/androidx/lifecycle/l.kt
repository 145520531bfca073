package androidx.lifecycle

import androidx.room.util.performSuspending
import app.cache.impl.JsonCache
import app.cache.impl.JsonCacheEntity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies that capture an owner and two values; [kind] picks the body. Kind 20 is
 * JsonCache.store's write: it puts [first] (the URL) and [second] (the content) into json_cache,
 * stamped with the current time.
 */
class l(
    private val owner: Any?,
    private val first: Any?,
    private val second: Any?,
    continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 20) {
            val dao = (owner as JsonCache).dao
            val entity = JsonCacheEntity(System.currentTimeMillis(), first as String, second as String)
            performSuspending(dao.db, false, true) { dao.entryAdapter.insert(it, entity) }
        }
    }
}
