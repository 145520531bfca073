package app.tasks3

import to.c0_2

internal class CommentDataLoader(
    private val holder: LocalDataSource,
    private val ids: List<String>,
    private val kind: Int,
) {
    // Kind 0 loads the authors for the ids; any other kind loads their comment counts.
    suspend fun c0_2.run() = when ( kind) {
        // Branches return different types, so run's inferred result is their common supertype.
        0 -> holder.golangService.getAuthors( ids)
        else -> holder.commentApi.getCommentCountsSync("remark", "id", ids)
    }
}
