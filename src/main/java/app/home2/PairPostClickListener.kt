package app.home2

import android.view.View
import app.feed.ThrottledClickListener

/**
 * A click on one half of an opinion pair cell: index 0 and 1 (the first post's title and date)
 * open the first post, 2 and 3 the second, in the adapter's section.
 */
class PairPostClickListener(
    val adapter: HomeSectionAdapter,
    val item: PostItemPair,
    val index: Int,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        val post = (if (index < 2) item.post1 else item.post2) ?: return
        adapter.listener.onSectionPostClicked(adapter.section as String, post)
    }
}
