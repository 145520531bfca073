/*
 * Sets lastReadPosition on the bookmarks row matching accountId and postId, binding the three
 * values in placeholder order and closing the statement in finally. When no row matches, nothing
 * changes. It returns Unit, so callers get no count of affected rows.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection as DbConnection
import androidx.sqlite.SQLiteStatement as DbStatement

class LastReadPositionUpdate(val position: Int, val accountId: Long, val postId: Long) : Function1<DbConnection, Any?> {
    override fun invoke(_connection: DbConnection): Any? {
        val _sql: String = "UPDATE bookmarks SET lastReadPosition = ? WHERE accountId = ? AND postId = ?"
        // The Int position widens to Long for bindLong, so every Int value is stored exactly.
        val positionInLong = position.toLong()
        val accountId = accountId
        val postId = postId
        val _stmt: DbStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, positionInLong)
            _argIndex = 2
            _stmt.bindLong(_argIndex, accountId)
            _argIndex = 3
            _stmt.bindLong(_argIndex, postId)
            _stmt.step()
        } finally {
            _stmt.close()
        }
        return Unit
    }
}
