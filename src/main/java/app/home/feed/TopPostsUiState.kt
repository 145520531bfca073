package app.home.feed

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.HomeNewsItem

/** The top news feed as its rows, and the ids of its posts that the article pager swipes through. */
data class TopPostsUiState(
    val result: Result<List<HomeNewsItem>>,
    val swipeablePostIds: List<Long> = emptyList()
)
