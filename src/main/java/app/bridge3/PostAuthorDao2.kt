package app.bridge3

import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase
import app.model.Bookmark
import app.model.PostAuthor
import collection.LongKeyMap
import common.RelationUtil
import dbutil.CursorUtil
import sql.StringUtil
import sqlite.DbConnection
import text.StringFormat
import util.Logger2

/**
 * DAO for post authors. The fetch methods append authors to the list stored under each post id.
 */
class PostAuthorDao2(@JvmField val db: AppDatabase) {
    @JvmField val insertAdapter = EntityInsertionAdapter(4)
    @JvmField val secondaryInsertAdapter = EntityInsertionAdapter(5)

    /**
     * Fills each list in map with the post_author_join rows whose post_id is that key. An empty
     * map returns without querying.
     */
    fun fetchPostAuthors(connection: DbConnection, map: LongKeyMap<ArrayList<PostAuthor>>) {
        if (map.isEmpty()) {
            return
        }
        // Large key sets are split into chunks that fit the bind argument limit.
        if (map.size() > 999) {
            RelationUtil.recursiveFetch(map, true, PostAuthorFetch(this, connection, 1))
            return
        }
        val builder = StringFormat.newBuilder("SELECT `post_id`,`author_id`,`name`,`title`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter`,`slug` FROM `post_author_join` WHERE `post_id` IN (")
        // The placeholder count must equal map.size(), because the loop below binds exactly that
        // many keys. For example, 3 keys give "IN (?,?,?)" with indices 1 to 3.
        StringUtil.appendPlaceholders(map.size(), builder)
        val sql = builder.append(")").toString()
        val _stmt = connection.prepare(sql)
        var _argIndex = 1
        for (i in 0 until map.size()) {
            _stmt.bindLong(_argIndex, map.keyAt(i))
            _argIndex++
        }
        try {
            val postIdIndex = CursorUtil.getColumnIndex(_stmt, "post_id")
            // If the post_id column is not found, nothing is added, and the finally block still
            // closes the statement.
            if (postIdIndex == -1) {
                return
            }
            while (_stmt.step()) {
                // Rows whose post_id is not a key in map are skipped.
                val list = map.get(_stmt.getLong(postIdIndex))
                if (list != null) {
                    // These positional indices follow the SELECT column order, so any change to
                    // the column list must update them too.
                    val postId = _stmt.getLong(0)
                    val authorId = _stmt.getLong(1)
                    // slug is read before the others because the PostAuthor constructor needs it.
                    val slug = if (_stmt.isNull(11)) null else _stmt.getText(11)
                    val author = PostAuthor(postId, authorId, slug)
                    // Each nullable text column maps SQL NULL to a null property.
                    if (_stmt.isNull(2)) {
                        author.name = null
                    } else {
                        author.name = _stmt.getText(2)
                    }
                    if (_stmt.isNull(3)) {
                        author.title = null
                    } else {
                        author.title = _stmt.getText(3)
                    }
                    if (_stmt.isNull(4)) {
                        author.organization = null
                    } else {
                        author.organization = _stmt.getText(4)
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
                        author.avatarUrl = null
                    } else {
                        author.avatarUrl = _stmt.getText(7)
                    }
                    if (_stmt.isNull(8)) {
                        author.photoUrl = null
                    } else {
                        author.photoUrl = _stmt.getText(8)
                    }
                    if (_stmt.isNull(9)) {
                        author.twitterId = null
                    } else {
                        author.twitterId = _stmt.getText(9)
                    }
                    if (_stmt.isNull(10)) {
                        author.showTwitter = null
                    } else {
                        author.showTwitter = _stmt.getText(10)
                    }
                    list.add(author)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Same query and mapping as fetchPostAuthors. It differs only in passing 0 instead of 1 to
     * PostAuthorFetch when the map is split into chunks.
     */
    fun fetchPostAuthorsForList(connection: DbConnection, map: LongKeyMap<ArrayList<PostAuthor>>) {
        if (map.isEmpty()) {
            return
        }
        // Large key sets are split into chunks that fit the bind argument limit.
        if (map.size() > 999) {
            RelationUtil.recursiveFetch(map, true, PostAuthorFetch(this, connection, 0))
            return
        }
        val builder = StringFormat.newBuilder("SELECT `post_id`,`author_id`,`name`,`title`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter`,`slug` FROM `post_author_join` WHERE `post_id` IN (")
        StringUtil.appendPlaceholders(map.size(), builder)
        val sql = builder.append(")").toString()
        val _stmt = connection.prepare(sql)
        var _argIndex = 1
        for (i in 0 until map.size()) {
            _stmt.bindLong(_argIndex, map.keyAt(i))
            _argIndex++
        }
        try {
            val postIdIndex = CursorUtil.getColumnIndex(_stmt, "post_id")
            if (postIdIndex == -1) {
                return
            }
            while (_stmt.step()) {
                val list = map.get(_stmt.getLong(postIdIndex))
                if (list != null) {
                    val postId = _stmt.getLong(0)
                    val authorId = _stmt.getLong(1)
                    val slug = if (_stmt.isNull(11)) null else _stmt.getText(11)
                    val author = PostAuthor(postId, authorId, slug)
                    if (_stmt.isNull(2)) {
                        author.name = null
                    } else {
                        author.name = _stmt.getText(2)
                    }
                    if (_stmt.isNull(3)) {
                        author.title = null
                    } else {
                        author.title = _stmt.getText(3)
                    }
                    if (_stmt.isNull(4)) {
                        author.organization = null
                    } else {
                        author.organization = _stmt.getText(4)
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
                        author.avatarUrl = null
                    } else {
                        author.avatarUrl = _stmt.getText(7)
                    }
                    if (_stmt.isNull(8)) {
                        author.photoUrl = null
                    } else {
                        author.photoUrl = _stmt.getText(8)
                    }
                    if (_stmt.isNull(9)) {
                        author.twitterId = null
                    } else {
                        author.twitterId = _stmt.getText(9)
                    }
                    if (_stmt.isNull(10)) {
                        author.showTwitter = null
                    } else {
                        author.showTwitter = _stmt.getText(10)
                    }
                    list.add(author)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Runs LongPairQuery kind 3 through Logger2.performBlocking and casts the result to a nullable
     * Bookmark.
     */
    fun findAuthor(postId: Long, authorId: Long): Bookmark? {
        val query = LongPairQuery(postId, authorId, 3)
        return Logger2.performBlocking(db, true, false, query) as Bookmark?
    }
}
