/*
 * Opens a post from a paired post row on a tap that passes ThrottledClickListener: kinds 0 and 1
 * send the pair's first post, all other kinds the second, with the adapter's section as a String.
 */
package app.home2

import android.view.View
import app.feed.ThrottledClickListener

class PairPostClickListener(
    val adapter: HomeSectionAdapter,
    val pair: PostItemPair,
    val kind: Int
) : ThrottledClickListener() {
    override fun onThrottledClick(view: View) {
        when (kind) {
            0 -> adapter.listener.onSectionPostClicked(adapter.section as String, pair.post1!!)
            1 -> adapter.listener.onSectionPostClicked(adapter.section as String, pair.post1!!)
            2 -> adapter.listener.onSectionPostClicked(adapter.section as String, pair.post2!!)
            else -> adapter.listener.onSectionPostClicked(adapter.section as String, pair.post2!!)
        }
    }
}
