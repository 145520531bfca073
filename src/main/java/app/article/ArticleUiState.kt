package app.article

/**
 * What the article pager shows: the ids of the posts to swipe through, in order, and the launch
 * extras of the post it opened on. [startIndex] is that post's page, or the first page when the
 * list lacks it.
 */
data class ArticleUiState(
    val postIds: List<Long> = emptyList(),
    val firstPostMetaData: FirstPostMetaData = FirstPostMetaData(-1L, emptyList(), false, false, null, null, null, false, ""),
) {
    val startIndex: Int
        get() = postIds.indexOf(firstPostMetaData.postId).coerceAtLeast(0)
}
