package app.bridge3

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.model.PlaySubscription

/**
 * Delete-or-update adapter; [kind] selects the statement. Kind 1, TagDao's, deletes a play
 * subscription by its primary key (ConnectionAction kind 9 runs it for each one).
 */
class EntityUpdateAdapter(@JvmField val kind: Int) : EntityDeleteOrUpdateAdapter<Any?>() {
    override fun createQuery(): String = "DELETE FROM `play_subscriptions` WHERE `primaryKey` = ?"

    public override fun bind(statement: SQLiteStatement, entity: Any?) {
        statement.bindLong(1, (entity as PlaySubscription).primaryKey.toLong())
    }
}
