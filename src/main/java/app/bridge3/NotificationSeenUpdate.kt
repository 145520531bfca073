/*
 * Sets the seen flag on every notifications row at once, since the statement has no WHERE clause.
 * True is stored as 1 and false as 0.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection as DbConnection

class NotificationSeenUpdate(
    @JvmField val seen: Boolean) : Function1<DbConnection, Unit> {
    override fun invoke(p1: DbConnection) {
        val _tmp = if (seen) 1L else 0L
        val _stmt = p1.prepare("update notifications set seen = ?")
        try {
            var _argIndex = 1
            _stmt.bindLong(_argIndex, _tmp)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }
}
