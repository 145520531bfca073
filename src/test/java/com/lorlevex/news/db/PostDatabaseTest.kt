/*
 * Checks the post database's migration from an older schema version. The current database is
 * created and closed, then raw SQL drops columns to make it look older, adds a row and sets the
 * version back. AppContainer is then reset, so the next open runs the migrations.
 */
package com.lorlevex.news.db

import android.database.sqlite.SQLiteDatabase
import app.container.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class PostDatabaseTest {
    @get:Rule val stub = StubServerRule()

    /**
     * A post-database left by version 58 (the current tables less the columns that steps 58→59,
     * 59→60 and 60→61 add) is migrated by the container's database on the next start, keeping its rows.
     */
    @Test
    fun databaseOfAnOlderVersionIsMigratedKeepingItsRows() {
        val previous = AppContainer.appHelper.getInstance().postDatabase
        // Opening the writable database makes the file exist with the current schema before it is
        // closed and edited below.
        previous.openHelper.writableDatabase
        previous.close()
        val file = RuntimeEnvironment.getApplication().getDatabasePath("post-database")
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("ALTER TABLE posts DROP COLUMN terms")
            it.execSQL("ALTER TABLE posts DROP COLUMN primary_category_name")
            it.execSQL("ALTER TABLE accounts DROP COLUMN newUserId")
            it.execSQL("ALTER TABLE menu_items DROP COLUMN posts_link")
            // The row is inserted while posts_link does not exist. The migration must add that
            // column back to existing rows, with the value checked below.
            it.execSQL("INSERT INTO menu_items (section_type, cat_id, name, type, template, url, path, avatar) VALUES ('top', 1, 'World', 'category', '', '', 'world', '')")
            // Sets SQLite's user_version, so the next open sees version 58 and must step up to 61.
            it.version = 58
        }

        // With the instance cleared, getInstance builds a new container, which opens the database
        // again.
        AppContainer.instance = null
        val database = AppContainer.appHelper.getInstance().postDatabase.openHelper.readableDatabase

        assertEquals(61, database.version)
        database.query("SELECT name, posts_link FROM menu_items").use {
            assertTrue(it.moveToFirst())
            assertEquals("World", it.getString(0))
            assertEquals("", it.getString(1))
        }
        // Selecting both re-added columns fails if any step left one out. No rows are needed, so
        // the cursor is just closed.
        database.query("SELECT newUserId, terms FROM accounts, posts").close()
    }
}
