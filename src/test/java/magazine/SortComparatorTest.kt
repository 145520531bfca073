/*
 * Checks that SortComparator built with 0 orders edition articles by publishDate, newest first:
 * dates 100, 300 and 200 give ids 2, 3, 1.
 */
package magazine

import com.lorlevex.news.server.json.RawEditionPostsResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class SortComparatorTest {

    private fun article(id: Long, publishDate: Long) =
        RawEditionPostsResponse.RawArticle().apply { this.id = id; this.publishDate = publishDate }

    @Test
    fun editionArticlesAreSortedNewestFirst() {
        val articles = listOf(article(1, 100), article(2, 300), article(3, 200))
        val sorted = articles.sortedWith(SortComparator(0)).map { it.id }
        assertEquals(listOf(2L, 3L, 1L), sorted)
    }
}
