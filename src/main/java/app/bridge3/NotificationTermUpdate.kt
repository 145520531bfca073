/*
 * Writes one notification_terms row, matched by id, with the name, description, avatar and display
 * order held in the instance. The object is a function of a connection: each call prepares the
 * update, binds all five values, steps it once and closes the statement.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection as DbConnection

class NotificationTermUpdate(
    val name: String?,
    val description: String?,
    val avatar: String?,
    val displayOrder: Int,
    val id: Long,
) : (DbConnection) -> Unit {
    override fun invoke(
        connection: DbConnection,
    ) {
        val statement = connection.prepare("update notification_terms set name = ?, description = ?, avatar = ?, display_order = ? where id = ?")
        try {
            if (name == null) {
                statement.bindNull(1)
            } else {
                statement.bindText(1, name)
            }
            if (description == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, description)
            }
            if (avatar == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, avatar)
            }
            statement.bindLong(4, displayOrder.toLong())
            statement.bindLong(5, id)
            statement.step()
        } finally {
            // The finally block closes the statement even when a bind or the step throws.
            statement.close()
        }
    }
}
