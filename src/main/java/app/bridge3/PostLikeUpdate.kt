/*
 * Sets one post's like_count and my_like together in a single UPDATE keyed by post id; an
 * unmatched id changes no row and raises no error.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection

class PostLikeUpdate(
    val likeCount: Int,
    val postId: Long,
    val myLike: Int
) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        val stmt = connection.prepare("UPDATE posts SET like_count = ?, my_like = ? WHERE id = ?")
        try {
            stmt.bindLong(1, likeCount.toLong())
            stmt.bindLong(2, myLike.toLong())
            stmt.bindLong(3, postId)
            stmt.step()
        } finally {
            stmt.close()
        }
    }
}
