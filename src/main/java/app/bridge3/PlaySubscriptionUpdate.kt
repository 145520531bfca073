/*
 * Updates the active-until time and the deferral fields of play_subscriptions rows that match both
 * orderId and sku. The statement is closed even if a bind or step throws.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection as DbConnection

class PlaySubscriptionUpdate(
    @JvmField val activeUntilMillis: Long,
    @JvmField val deferDays: Int,
    @JvmField val deferTime: Long,
    @JvmField val orderId: String?,
    @JvmField val sku: String?) : Function1<DbConnection, Unit> {
    override fun invoke(connection: DbConnection) {
        val _stmt = connection.prepare("UPDATE play_subscriptions SET activeUntilMillisec = ?, deferDays = ?, deferTime = ? WHERE orderId = ? AND sku = ?")
        try {
            var _argIndex = 1
            _stmt.bindLong(_argIndex, activeUntilMillis)
            _argIndex = 2
            // SQLite binds integers as 64-bit values, so deferDays is widened to Long.
            _stmt.bindLong(_argIndex, deferDays.toLong())
            _argIndex = 3
            _stmt.bindLong(_argIndex, deferTime)
            _argIndex = 4
            // A null orderId or sku binds NULL, and "= NULL" is never true in SQL, so no row is
            // updated then.
            if (orderId == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, orderId)
            }
            _argIndex = 5
            if (sku == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, sku)
            }
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }
}
