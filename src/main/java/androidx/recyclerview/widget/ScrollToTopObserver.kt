package androidx.recyclerview.widget

import app.bookmarks.BookmarkFragment

/**
 * Adapter data observers that capture one owner; [kind] picks the body. Kind 3: the saved-stories
 * list shows its top again when a new list puts rows in at the first position (a refresh or a new
 * bookmark), since the list would otherwise stay at the old scroll position.
 */
class ScrollToTopObserver(private val owner: Any, private val kind: Int) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        if (kind == 3 && positionStart == 0) (owner as BookmarkFragment).recyclerView.scrollToPosition(0)
    }
}
