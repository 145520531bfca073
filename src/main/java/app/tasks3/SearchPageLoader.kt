/*
 * Fetches one page of search results: picks a tag filter from the section's position, turns the
 * page number into a start offset, sends the query map to the search API, then returns the body or
 * throws.
 */
package app.tasks3

import com.lorlevex.news.server.json.search.SearchDTO
import kotlin.NoWhenBranchMatchedException
import app.social.SearchParams
import kotlinx.coroutines.CoroutineScope

internal class SearchPageLoader(
    private val section: SearchParams,
    private val keyword: String,
    private val page: Int,
    private val pageSize: Int,
    private val services: LocalDataSource,
) {
    suspend fun CoroutineScope.run(): SearchDTO {
        // Tag filter appended to the query, chosen by the section's position.
        val tags = when (section.ordinal) {
            0 -> "_eet_ -_video_"
            1 -> "_eet_ _video_"
            2 -> "_eet_"
            else -> throw NoWhenBranchMatchedException()
        }
        // Pages count from 1, and a page below 1 is treated as the first; page 3 with size 20
        // gives start 41.
        val startIndex = (page - 1).coerceAtLeast(0) * pageSize + 1
        val params =
            mapOf(
                "of" to "json",
                "chamber" to "1",
                "nac" to "1",
                "q" to "$keyword tag: $tags",
                "start" to startIndex.toString(),
                "num" to pageSize.toString(),
            )
        val response = services.searchApi.search(queryParams = params)
        response?.body()?.let { return it }
        // A missing response or body ends here, with the error body's text as the message, or null
        // when there is none.
        throw Throwable(response?.errorBody()?.charStream()?.readText())
    }
}
