/*
 * Counts logged actions through PostCountUpdate kind 0 on a read-only connection, outside a
 * transaction.
 */
package app.bridge3

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import app.cache.impl.EntityInsertionAdapter

class PostLikeDao(val database: RoomDatabase) {
    val converter = EntityInsertionAdapter(2)
    /**
     * postId is bound as the lower timestamp bound.
     */
    suspend fun countActions(actionType: Int, postId: Long): Int = performSuspending(
        database,
        true,
        false,
        PostCountUpdate(actionType, postId, 0)
    ) as Int
}
