package app.bridge3

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.cache.impl.EntityInsertionAdapter
import app.model.ArticleState
import app.model.PlaySubscription

/**
 * Delete-or-update adapter; [kind] selects the statement. Kind 1, TagDao's, deletes a play
 * subscription by its primary key (ConnectionAction kind 9 runs it for each one). Kind 2,
 * PostDao's, updates an account row by its id, binding the columns as the accounts insert does.
 */
class EntityUpdateAdapter(@JvmField val kind: Int) : EntityDeleteOrUpdateAdapter<Any?>() {
    private val accountColumns = EntityInsertionAdapter(1)

    override fun createQuery(): String = if (kind == 2) {
        "UPDATE OR ABORT `accounts` SET `id` = ?,`first_name` = ?,`last_name` = ?,`username` = ?,`email` = ?,`auth_token` = ?,`subscribed` = ?,`logged_in` = ?,`active` = ?,`anonymous` = ?,`user_ref` = ?,`session_id` = ?,`session_timestamp` = ?,`email_verified` = ?,`newUserId` = ? WHERE `id` = ?"
    } else {
        "DELETE FROM `play_subscriptions` WHERE `primaryKey` = ?"
    }

    public override fun bind(statement: SQLiteStatement, entity: Any?) {
        if (kind == 2) {
            accountColumns.bind(statement, entity)
            statement.bindLong(16, (entity as ArticleState).updatedAt)
        } else {
            statement.bindLong(1, (entity as PlaySubscription).primaryKey.toLong())
        }
    }
}
