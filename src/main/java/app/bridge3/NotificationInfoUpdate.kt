/*
 * Writes a nullable JSON string into one row chosen by id. Kind 0 updates
 * notifications.live_info_json, and any other kind updates posts.metas_json. Either way, the
 * statement is closed in finally.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection as DbConnection

class NotificationInfoUpdate(
    @JvmField val json: String?,
    @JvmField val id: Long,
    @JvmField val fm: Int) : Function1<DbConnection, Unit> {
    override fun invoke(p1: DbConnection) {
        when (fm) {
            0 -> {
                val _stmt = p1.prepare("update notifications set live_info_json = ? where id = ?")
                try {
                    var _argIndex = 1
                    // In the kind-0 update, a null json is stored as SQL NULL.
                    if (json == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, json)
                    }
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
            }

            else -> {
                val _stmt = p1.prepare("UPDATE posts SET metas_json = ? WHERE id = ?")
                try {
                    var _argIndex = 1
                    // The other kind needs a non-null json. A null throws NullPointerException
                    // before step runs, and the statement is still closed.
                    _stmt.bindText(_argIndex, json!!)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
