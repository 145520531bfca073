package app.bridge3

class PostLikeDao(val database: a8.l0_2) {
    val converter = nl.f_2(2)
    /**
     * The Int cast relies on kind 0 returning the count.
     */
    suspend fun countActions(actionType: Int, postId: Long): Int = hi.b_2.p0(
        database,
        true,
        false,
        PostCountUpdate(actionType, postId, 0)
    ) as Int
}
