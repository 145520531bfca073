/*
 * Loads author rows from post_author_join into lists the caller supplies, keyed by post id, and
 * looks up one Bookmark with a blocking query. The two load methods share one query and one row
 * mapping: each row whose post_id has a list becomes a Receipt appended to that list. Maps with
 * more than 999 keys are passed to Room's recursiveFetchLongSparseArray with a RelationPreloadTask
 * instead of being queried here. The load methods use the connection they are given; only
 * findAuthor uses db.
 */
package app.bridge3

import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase
import androidx.collection.LongSparseArray as LongKeyMap
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection as DbConnection
import app.model.Bookmark
import app.model.Receipt
import util.Logger2

/**
 * db is used only by findAuthor. The two adapters are built with kinds 4 and 5.
 */
class PostAuthorDao2(@JvmField val db: AppDatabase) {
    @JvmField val insertAdapter = EntityInsertionAdapter(4)
    @JvmField val secondaryInsertAdapter = EntityInsertionAdapter(5)

    /**
     * The caller must put a mutable list under every post id it wants filled. Rows whose post_id
     * maps to no list are skipped, and the lists are appended to, never cleared.
     */
    fun loadAuthors(connection: DbConnection, map: LongKeyMap<MutableList<Receipt>>) {
        // An empty map returns before any statement is prepared.
        if (map.isEmpty()) {
            return
        }
        // Large key sets are split into chunks that fit the bind argument limit.
        if (map.size() > 999) {
            recursiveFetchLongSparseArray(map, true, RelationPreloadTask(this, connection, 1))
            return
        }
        val builder = StringBuilder("SELECT `post_id`,`author_id`,`name`,`title`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter`,`slug` FROM `post_author_join` WHERE `post_id` IN (")
        // Adds one placeholder per key, so three keys give "IN (?,?,?)".
        appendPlaceholders(builder, map.size())
        val sql = builder.append(")").toString()
        val _stmt = connection.prepare(sql)
        // Bind indexes start at 1, and the keys are bound in keyAt order, so the placeholder count
        // and bind count always match the map size.
        var _argIndex = 1
        for (i in 0 until map.size()) {
            _stmt.bindLong(_argIndex, map.keyAt(i))
            _argIndex++
        }
        try {
            val postIdIndex = getColumnIndex(_stmt, "post_id")
            // If post_id is missing from the result, the method returns with the lists untouched,
            // and finally still closes the statement.
            if (postIdIndex == -1) {
                return
            }
            // Each step reads one row. A post with several authors gets several entries in row
            // order, and duplicate join rows stay duplicated.
            while (_stmt.step()) {
                // post_id is found by name, but every other column is read by its fixed position
                // in the SELECT list. Reordering that list shifts every field, and slug must stay
                // at 11.
                val list = map.get(_stmt.getLong(postIdIndex))
                if (list != null) {
                    val postId = _stmt.getLong(0)
                    val authorId = _stmt.getLong(1)
                    // slug is read before the others because the Receipt constructor needs it.
                    val slug = if (_stmt.isNull(11)) null else _stmt.getText(11)
                    val author = Receipt(postId, authorId, slug)
                    // Each nullable text column sets its field explicitly, to null or to the text,
                    // so no field keeps a value from the Receipt constructor.
                    if (_stmt.isNull(2)) {
                        author.line1 = null
                    } else {
                        author.line1 = _stmt.getText(2)
                    }
                    if (_stmt.isNull(3)) {
                        author.city = null
                    } else {
                        author.city = _stmt.getText(3)
                    }
                    if (_stmt.isNull(4)) {
                        author.line2 = null
                    } else {
                        author.line2 = _stmt.getText(4)
                    }
                    if (_stmt.isNull(5)) {
                        author.firstName = null
                    } else {
                        author.firstName = _stmt.getText(5)
                    }
                    if (_stmt.isNull(6)) {
                        author.lastName = null
                    } else {
                        author.lastName = _stmt.getText(6)
                    }
                    if (_stmt.isNull(7)) {
                        author.zip = null
                    } else {
                        author.zip = _stmt.getText(7)
                    }
                    if (_stmt.isNull(8)) {
                        author.state = null
                    } else {
                        author.state = _stmt.getText(8)
                    }
                    if (_stmt.isNull(9)) {
                        author.countryCode = null
                    } else {
                        author.countryCode = _stmt.getText(9)
                    }
                    if (_stmt.isNull(10)) {
                        author.phone = null
                    } else {
                        author.phone = _stmt.getText(10)
                    }
                    list.add(author)
                }
            }
        } finally {
            // The statement is closed even when a read or a list add throws.
            _stmt.close()
        }
    }

    /**
     * Same query and mapping as loadAuthors. It differs only in passing 0 instead of 1 to
     * RelationPreloadTask when the map is split into chunks.
     */
    fun loadAuthorsBatch(connection: DbConnection, map: LongKeyMap<MutableList<Receipt>>) {
        if (map.isEmpty()) {
            return
        }
        // Large key sets are split into chunks that fit the bind argument limit.
        if (map.size() > 999) {
            recursiveFetchLongSparseArray(map, true, RelationPreloadTask(this, connection, 0))
            return
        }
        val builder = StringBuilder("SELECT `post_id`,`author_id`,`name`,`title`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter`,`slug` FROM `post_author_join` WHERE `post_id` IN (")
        appendPlaceholders(builder, map.size())
        val sql = builder.append(")").toString()
        val _stmt = connection.prepare(sql)
        var _argIndex = 1
        for (i in 0 until map.size()) {
            _stmt.bindLong(_argIndex, map.keyAt(i))
            _argIndex++
        }
        try {
            val postIdIndex = getColumnIndex(_stmt, "post_id")
            if (postIdIndex == -1) {
                return
            }
            while (_stmt.step()) {
                // As above, only rows whose post_id has a list in the map produce a Receipt.
                val list = map.get(_stmt.getLong(postIdIndex))
                if (list != null) {
                    val postId = _stmt.getLong(0)
                    val authorId = _stmt.getLong(1)
                    val slug = if (_stmt.isNull(11)) null else _stmt.getText(11)
                    val author = Receipt(postId, authorId, slug)
                    if (_stmt.isNull(2)) {
                        author.line1 = null
                    } else {
                        author.line1 = _stmt.getText(2)
                    }
                    if (_stmt.isNull(3)) {
                        author.city = null
                    } else {
                        author.city = _stmt.getText(3)
                    }
                    if (_stmt.isNull(4)) {
                        author.line2 = null
                    } else {
                        author.line2 = _stmt.getText(4)
                    }
                    if (_stmt.isNull(5)) {
                        author.firstName = null
                    } else {
                        author.firstName = _stmt.getText(5)
                    }
                    if (_stmt.isNull(6)) {
                        author.lastName = null
                    } else {
                        author.lastName = _stmt.getText(6)
                    }
                    if (_stmt.isNull(7)) {
                        author.zip = null
                    } else {
                        author.zip = _stmt.getText(7)
                    }
                    if (_stmt.isNull(8)) {
                        author.state = null
                    } else {
                        author.state = _stmt.getText(8)
                    }
                    if (_stmt.isNull(9)) {
                        author.countryCode = null
                    } else {
                        author.countryCode = _stmt.getText(9)
                    }
                    if (_stmt.isNull(10)) {
                        author.phone = null
                    } else {
                        author.phone = _stmt.getText(10)
                    }
                    list.add(author)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Runs ReadStateQuery operation 3 through Logger2.performBlocking and casts the result to a nullable
     * Bookmark.
     */
    fun findAuthor(postId: Long, authorId: Long): Bookmark? {
        val query = ReadStateQuery(postId, authorId, 3)
        // A null result returns null, and a result of any other type throws ClassCastException.
        return Logger2.performBlocking(db, true, false, query) as Bookmark?
    }
}
