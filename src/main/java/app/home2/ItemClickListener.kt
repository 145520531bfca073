/*
 * Whenever onThrottledClick runs, it reports compId and post to the RankedComboViewHolder's
 * listener, the same way for every kind value.
 */
package app.home2

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.golang.Post

class ItemClickListener(
    val adapter: RankedComboViewHolder,
    val post: Post,
    val compId: String,
    val kind: Int
) : ThrottledClickListener() {
    override fun onThrottledClick(view: View) {
        when (kind) {
            0 -> {
                adapter.listener.onSectionPostClicked(compId, post)
            }
            else -> {
                adapter.listener.onSectionPostClicked(compId, post)
            }
        }
    }

}
