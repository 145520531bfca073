/*
 * Runs a caller-supplied SQL query on one SQLite connection and turns each result row into a
 * PostCountBookmarks. The account id fills the first placeholder and ids fill the rest in list
 * order, so the statement needs exactly 1 + ids.size placeholders. Rows are read by column
 * position, so the SELECT must return nine columns in the order read below.
 */
package app.bridge3

import com.lorlevex.news.features.search.PostCountBookmarks
import androidx.sqlite.SQLiteConnection

class BookmarkCountQuery(
    val sql: String,
    val accountId: Long,
    val ids: List<Number>,
    val mode: Int
) : (SQLiteConnection) -> List<PostCountBookmarks> {
    override fun invoke(connection: SQLiteConnection): List<PostCountBookmarks> {
        // Mode 0 and every other mode prepare, bind and read in the same way.
        return when (mode) {
            0 -> {
                val stmt = connection.prepare(sql)
                try {
                    stmt.bindLong(1, accountId)
                    var idx = 2
                    // Number.toLong drops any fraction, so an id of 7.9 binds as 7; an empty ids
                    // list binds only the account id.
                    for (id in ids) { stmt.bindLong(idx++, id.toLong()) }
                    val list = ArrayList<PostCountBookmarks>()
                    while (stmt.step()) {
                        val postId = stmt.getLong(0)
                        // Counts are read as Long and narrowed with toInt, which keeps only the
                        // low 32 bits.
                        val likeCount = stmt.getLong(1).toInt()
                        val shareCount = stmt.getLong(2).toInt()
                        val readCount = stmt.getLong(3).toInt()
                        val myLike = stmt.getLong(4).toInt()
                        val myShare = stmt.getLong(5).toInt()
                        val myRead = stmt.getLong(6).toInt()
                        val commentCount = stmt.getLong(7).toInt()
                        // Any non-zero value in column 8 counts as bookmarked.
                        val isBookmarked = stmt.getLong(8).toInt() != 0
                        list.add(PostCountBookmarks(postId, likeCount, shareCount, readCount, myLike, myRead, myShare, commentCount, isBookmarked))
                    }
                    list
                } finally {
                    // Closing in finally releases the statement even when binding or stepping
                    // throws.
                    stmt.close()
                }
            }
            else -> {
                val stmt = connection.prepare(sql)
                try {
                    stmt.bindLong(1, accountId)
                    var idx = 2
                    for (id in ids) { stmt.bindLong(idx++, id.toLong()) }
                    val list = ArrayList<PostCountBookmarks>()
                    while (stmt.step()) {
                        val postId = stmt.getLong(0)
                        val likeCount = stmt.getLong(1).toInt()
                        val shareCount = stmt.getLong(2).toInt()
                        val readCount = stmt.getLong(3).toInt()
                        val myLike = stmt.getLong(4).toInt()
                        val myShare = stmt.getLong(5).toInt()
                        val myRead = stmt.getLong(6).toInt()
                        val commentCount = stmt.getLong(7).toInt()
                        val isBookmarked = stmt.getLong(8).toInt() != 0
                        list.add(PostCountBookmarks(postId, likeCount, shareCount, readCount, myLike, myRead, myShare, commentCount, isBookmarked))
                    }
                    list
                } finally {
                    stmt.close()
                }
            }
        }
    }
}
