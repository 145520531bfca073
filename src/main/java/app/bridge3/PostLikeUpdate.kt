package app.bridge3

import k8.a_2

class PostLikeUpdate(
    val likeCount: Int,
    val postId: Long,
    val myLike: Int
) : (a_2) -> Unit {
    /**
     * Sets the like total and my_like in one statement, so the two never diverge.
     */
    override fun invoke(connection: a_2) {
        val stmt = connection.l0("UPDATE posts SET like_count = ?, my_like = ? WHERE id = ?")
        try {
            stmt.c(1, likeCount.toLong())
            stmt.c(2, myLike.toLong())
            stmt.c(3, postId)
            stmt.h0()
        } finally {
            stmt.close()
        }
    }
}
