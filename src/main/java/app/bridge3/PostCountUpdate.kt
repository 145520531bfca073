/*
 * Runs one of three statements chosen by kind, with number and key as its two parameters. Kind 0
 * returns an Int and the other kinds return Unit, so callers must cast the Any result to match the
 * kind they passed.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection

class PostCountUpdate(
    val number: Int,
    val key: Long,
    val kind: Int
) : (SQLiteConnection) -> Any {
    override fun invoke(connection: SQLiteConnection): Any {
        return when (kind) {
            0 -> {
                // Counts log entries of type number that are strictly newer than key; a timestamp
                // equal to key is not counted.
                val stmt = connection.prepare("select count(*) from actions_log where action_type = ? and action_timestamp > ?")
                try {
                    stmt.bindLong(1, number.toLong())
                    stmt.bindLong(2, key)
                    if (stmt.step()) stmt.getLong(0).toInt() else 0
                } finally {
                    stmt.close()
                }
            }
            1 -> {
                val stmt = connection.prepare("UPDATE posts SET comment_count = ? WHERE id = ?")
                try {
                    stmt.bindLong(1, number.toLong())
                    stmt.bindLong(2, key)
                    stmt.step()
                } finally {
                    stmt.close()
                }
                Unit
            }
            else -> {
                // Any kind other than 0 or 1, such as 5, falls here and writes share_count.
                val stmt = connection.prepare("UPDATE posts SET share_count = ? WHERE id = ?")
                try {
                    stmt.bindLong(1, number.toLong())
                    stmt.bindLong(2, key)
                    stmt.step()
                } finally {
                    stmt.close()
                }
                Unit
            }
        }
    }
}
