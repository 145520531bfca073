/*
 * Bridges open-helper lifecycle callbacks to PostRowAdapter: each callback wraps the raw database
 * in a new WrappedConnection and forwards it to the adapter.
 */
package app.coroutines

import opener.OpenHelperCallback
import sqlitedb.RawDatabase
import wrapper.WrappedConnection

class DatabaseCallback(val database: PostRowAdapter, version: Int): OpenHelperCallback(version, 1) {
    override fun onCreate(db: RawDatabase) {
        val connection = WrappedConnection(db)
        database.onCreate(connection)
    }

    override fun onUpgrade(db: RawDatabase, oldVersion: Int, newVersion: Int) {
        // Upgrades reuse the downgrade path, so onMigrate gets both version numbers and must
        // handle either direction.
        onDowngrade(db, oldVersion, newVersion)
    }

    override fun onOpen(db: RawDatabase)  {
        val connection = WrappedConnection(db)
        database.onOpen(connection)
        database.supportDatabase = db
    }

    override fun onDowngrade(db: RawDatabase, oldVersion: Int, newVersion: Int)  {
        val connection = WrappedConnection(db)
        database.onMigrate(connection, oldVersion, newVersion)
    }


}
