/*
 * Updates one posts row by id through a prepared statement and writes each null as SQL NULL; an id
 * with no row updates nothing and raises no error.
 */
package dao

import androidx.sqlite.SQLiteConnection

/** Writes one post's article type, live chat link and live info JSON into its posts row. */
class PostInfoUpdate(
    val articleType: String?,
    val liveChatUrl: String?,
    val liveInfoJson: String?,
    val postId: Long
) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        val stmt = connection.prepare("UPDATE posts SET article_type = ?, live_chat_url = ?, live_info_json = ? WHERE id = ?")
        try {
            if (articleType == null) stmt.bindNull(1) else stmt.bindText(1, articleType)
            if (liveChatUrl == null) stmt.bindNull(2) else stmt.bindText(2, liveChatUrl)
            if (liveInfoJson == null) stmt.bindNull(3) else stmt.bindText(3, liveInfoJson)
            // Parameters are 1-based, so the id is the fourth, which matches the WHERE clause.
            stmt.bindLong(4, postId)
            stmt.step()
        } finally {
            // Closing in finally frees the statement even when a bind or the step throws.
            stmt.close()
        }
    }
}
