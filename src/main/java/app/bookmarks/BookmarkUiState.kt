/*
 * Holds one bookmark screen state: the latest list Result, the loaded items and their sorted post
 * ids, all compared by value.
 */
package app.bookmarks

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.BookMarkItem

class BookmarkUiState constructor(
    val bookMarkListResult: Result<*>,
    val bookMarkItems: ArrayList<BookMarkItem>,
    val swipeablePostIds: ArrayList<Long>,
) {

    /**
     * Equality by content of all three fields lets distinctUntilChanged in the view model drop a
     * state whose Result and lists match the previous one, even though each state is built with
     * new lists.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookmarkUiState) return false

        if (bookMarkListResult != other.bookMarkListResult) return false
        if (bookMarkItems != other.bookMarkItems) return false
        if (swipeablePostIds != other.swipeablePostIds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookMarkListResult.hashCode()
        result = 31 * result + bookMarkItems.hashCode()
        result = 31 * result + swipeablePostIds.hashCode()
        return result
    }

    override fun toString(): String {
        return "UiState(bookMarkListResult=$bookMarkListResult, bookMarkItems=$bookMarkItems, swipeablePostIds=$swipeablePostIds)"
    }
}
