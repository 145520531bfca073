/*
 * Handles three jobs in one callable, chosen by kind: listing an account's unsynced bookmarks,
 * listing its read history, and starting an in-app update from HomeActivity. Both list kinds treat
 * p1 as a SQLiteConnection and context as PostAuthorDao2. They step the query twice around a reset
 * and fill the author lists between the passes. The update kind treats p1 as an AppUpdateInfo and
 * accountId as a time in milliseconds. A mismatched kind, context or argument type fails with
 * ClassCastException.
 */
package app.bridge3

import android.content.IntentSender
import app.background.ReferenceDates
import app.db.factory.BookmarkRow
import app.db.factory.Item
import androidx.collection.LongSparseArray
import androidx.sqlite.SQLiteConnection
import app.model.Receipt
import com.lorlevex.news.features.home.HomeActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import java.util.concurrent.TimeUnit

class PostListQuery(
    val accountId: Long,
    val context: Any,
    val kind: Int
) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                val connection = p1 as SQLiteConnection
                val self = context as PostAuthorDao2
                // The inner join means a post with two post_author_join rows yields two
                // BookmarkRows that share one authors list, and a post with none is left out;
                // authorName is selected inside but dropped by the outer SELECT.
                val stmt = connection.prepare(
                    "SELECT `postId`, `publish_date`, `title`, `thumbnail`, `accountId`, `isBookmarked` FROM (" +
                        "SELECT posts.id AS postId, posts.publish_date, post_author_join.name AS authorName, " +
                        "posts.title, posts.thumbnail, bookmarks.accountId, bookmarks.isBookmarked " +
                        "FROM posts INNER JOIN bookmarks ON posts.id = bookmarks.postId " +
                        "INNER JOIN post_author_join ON posts.id = post_author_join.post_id " +
                        "WHERE bookmarks.accountId = ? AND bookmarks.isSync = ? AND bookmarks.isBookmarked = ? " +
                        "ORDER BY bookmarks.timestamp DESC)"
                )
                try {
                    stmt.bindLong(1, accountId)
                    // Only bookmarks with isSync 0 and isBookmarked 1 are listed, newest timestamp
                    // first.
                    stmt.bindLong(2, 0L)
                    stmt.bindLong(3, 1L)
                    val keyMap = LongSparseArray<MutableList<Receipt>>()
                    while (stmt.step()) {
                        val key = stmt.getLong(0)
                        if (!keyMap.containsKey(key)) {
                            keyMap.put(key, ArrayList())
                        }
                    }
                    // The first pass gives each distinct post id an empty list; reset reruns the
                    // same bound query so the second pass sees the rows again.
                    stmt.reset()
                    self.loadAuthors(connection, keyMap)
                    val list = ArrayList<BookmarkRow>()
                    while (stmt.step()) {
                        // A post id missing from keyMap ends the whole listing with
                        // IllegalStateException.
                        val value = keyMap.get(stmt.getLong(0)) ?: run {
                            throw java.lang.IllegalStateException("Required value was null.")
                        }
                        val item = BookmarkRow().apply {
                            postId = stmt.getLong(0)
                            publishDate = stmt.getLong(1)
                            title = if (stmt.isNull(2)) null else stmt.getText(2)
                            thumbnail = if (stmt.isNull(3)) null else stmt.getText(3)
                            authors = value
                            accountId = stmt.getLong(4)
                            isBookmarked = stmt.getLong(5).toInt() != 0
                        }
                        list.add(item)
                    }
                    return list
                } finally {
                    stmt.close()
                }
            }
            1 -> {
                val connection = p1 as SQLiteConnection
                val self = context as PostAuthorDao2
                // The left join on magazines removes no rows, and a post with several
                // read_histories rows for the account appears once per row, newest read first.
                val stmt = connection.prepare(
                    "SELECT posts.id AS postId, posts.publish_date, posts.title, posts.thumbnail, " +
                        "read_histories.accountId, read_histories.timestamp as timestamp FROM posts " +
                        "INNER JOIN read_histories ON posts.id = read_histories.postId " +
                        " LEFT OUTER JOIN magazines ON posts.id = magazines.editionId " +
                        "WHERE read_histories.accountId = ? ORDER BY read_histories.timestamp DESC"
                )
                try {
                    stmt.bindLong(1, accountId)
                    val keyMap = LongSparseArray<MutableList<Receipt>>()
                    while (stmt.step()) {
                        val key = stmt.getLong(0)
                        if (!keyMap.containsKey(key)) {
                            keyMap.put(key, ArrayList())
                        }
                    }
                    stmt.reset()
                    // This kind fills the author lists with loadAuthorsBatch, not loadAuthors.
                    self.loadAuthorsBatch(connection, keyMap)
                    val list = ArrayList<Item>()
                    while (stmt.step()) {
                        val value = keyMap.get(stmt.getLong(0)) ?: run {
                            throw java.lang.IllegalStateException("Required value was null.")
                        }
                        val item = Item().apply {
                            postId = stmt.getLong(0)
                            publishDate = stmt.getLong(1)
                            title = if (stmt.isNull(2)) null else stmt.getText(2)
                            thumbnail = if (stmt.isNull(3)) null else stmt.getText(3)
                            accountId = stmt.getLong(4)
                            timestamp = stmt.getLong(5)
                            authors = value
                        }
                        list.add(item)
                    }
                    return list
                } finally {
                    stmt.close()
                }
            }
            else -> {
                val self = context as HomeActivity
                val info = p1 as AppUpdateInfo
                val value = HomeActivity.INITIAL_INDEX
                // In Play Core, availability 2 is UPDATE_AVAILABLE and update types 0 and 1 are
                // FLEXIBLE and IMMEDIATE; nothing starts unless an update is available and a
                // flexible one is allowed.
                if (info.updateAvailability() == 2 && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0))) {
                    val lastUpdate = accountId - ReferenceDates.referenceDate.time
                    // TimeUnit.convert truncates, so a gap of 364.9 days counts as 364 and is not
                    // stale, while 365 days or more is stale; a negative gap is never stale.
                    val isStale = TimeUnit.DAYS.convert(lastUpdate, TimeUnit.MILLISECONDS) >= 365L
                    try {
                        if (isStale && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {
                            // reading the property makes the update manager on first use
                            self.appUpdateManager
                            // The request code is HomeActivity.INITIAL_INDEX; a stale app asks for
                            // an immediate update when one is allowed, and otherwise for a
                            // flexible one.
                            self.appUpdateManager.startUpdateFlowForResult(info, 1, self, value)
                        } else {
                            self.appUpdateManager
                            self.appUpdateManager.startUpdateFlowForResult(info, 0, self, value)
                        }
                    } catch (e: IntentSender.SendIntentException) {
                        // A failure to send the update intent is only printed, and the method
                        // still returns Unit.
                        e.printStackTrace()
                    }
                }
                return Unit
            }
        }
    }
}
