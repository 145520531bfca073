/*
 * Reads magazine rows for a batch of edition ids into a caller's LongSparseArray, and runs
 * single-post reads and writes through Room's performBlocking. loadMagazines takes a map whose
 * keys are the ids to look up. It replaces each found key's value with a new Session2 and leaves
 * every other entry untouched.
 */
package app.bridge3

import androidx.collection.LongSparseArray
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import app.cache.impl.EntityInsertionAdapter
import app.db.queries2.DatabaseQuery
import app.model.Post2
import app.model.Session2
import db.queries.ConnectionAction

class MagazineDao(val database: RoomDatabase) {
    val converter = EntityInsertionAdapter(13)
    fun loadMagazines(connection: SQLiteConnection, results: LongSparseArray<Session2?>) {
        if (results.isEmpty()) return
        // More than 999 keys go to recursiveFetchLongSparseArray with a ConnectionAction instead of one long IN list.
        if (results.size() > 999) {
            recursiveFetchLongSparseArray(results, false) { ConnectionAction(19, this, connection)(it) }
            return
        }
        val builder = StringBuilder("SELECT `editionId`,`editionDate`,`editionCatId` FROM `magazines` WHERE `editionId` IN (")
        appendPlaceholders(builder, results.size())
        val sql = builder.append(")").toString()
        val stmt = connection.prepare(sql)
        var argPos = 1
        val totalKeys = results.size()
        for (i in 0 until totalKeys) {
            stmt.bindLong(argPos++, results.keyAt(i))
        }
        try {
            val movePos = getColumnIndex(stmt, "editionId")
            // Without an editionId column no row can be matched, so the map stays as it was; the
            // finally block still closes the statement.
            if (movePos == -1) return
            while (stmt.step()) {
                val itemId = stmt.getLong(movePos)
                // Rows are matched by key, and a later row with the same editionId overwrites the
                // earlier one.
                if (results.containsKey(itemId)) {
                    val currentItem = Session2().also {
                        it.lastActiveAt = stmt.getLong(0)
                        it.token = if (stmt.isNull(1)) null else stmt.getText(1)
                        it.attempts = stmt.getLong(2).toInt()
                    }
                    results.put(itemId, currentItem)
                }
            }
        } finally {
            stmt.close()
        }
    }
    /**
     * Runs read-only and outside a transaction; the result is cast to Post2?, so any other result
     * type throws ClassCastException.
     */
    fun findPost(postId: Long): Post2? = performBlocking(database, true, false, DatabaseQuery(postId, 13)) as Post2?
    fun insertPost(post: Post2) {
        // Runs on a writable connection inside a transaction.
        performBlocking(database, false, true, ConnectionAction(20, this, post))
    }

}
