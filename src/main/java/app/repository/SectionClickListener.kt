package app.repository

import app.bridge3.PostCountUpdate
import util.Logger2

/**
 * A follow-up of storing a post's details (PostDetailsSaveTask), run on the repository's executor;
 * [kind] picks it. 1 (every post): the post's comment count is fetched from the comment service
 * and written to its row (comment_count). 0 (paid content only) has no body here: nothing beside
 * its caller tells what it does.
 */
class SectionClickListener(
    private val repository: NewsRepository,
    private val postId: Long,
    private val kind: Int,
) : Runnable {

    override fun run() {
        if (kind != 1) return
        // Best effort, like the other count requests: a failed or empty answer leaves the stored
        // count as it is. One id is asked for, so the answer's one entry is this post's.
        try {
            val response = repository.remoteDataSource.commentApi
                .getCommentCounts(NewsRepository.SITE, null, listOf(postId.toString())).execute()
            val info = response.body()?.firstOrNull() ?: return
            Logger2.performBlocking(repository.postDatabase, false, true, PostCountUpdate(info.count, postId, 1))
        } catch (e: Exception) {
            // Ignored, as for the read-activity report.
        }
    }
}
