package app.home.feed

import com.lorlevex.news.server.Result

class IdsFetchCoroutine(
    private val viewModel: TopNewsViewModel,
    private val ids: ArrayList<String>,
    private val type: Int,
) {
    suspend fun run(): Result<Any> {
        // Any type other than 0 fetches post counts; callers must cast the data to match.
        // Type 0 fetches the comment counts.
        val postIds = ids.map { it.toLong() }
        return if (type == 0) {
            viewModel.appConfig.getCommentsCount(postIds, 0, 0, "")
        } else {
            viewModel.appConfig.getPostCounts(postIds)
        }
    }
}
