package app.home2

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.golang.Post
import listeners.PostActionListener

/**
 * A click on the featured block's title (kind 0 the light-style label, 1 the subtitle): the post
 * opens in the block's section.
 */
class ElectionClickListener(
    val listener: PostActionListener,
    val post: Post,
    val sectionType: String,
    val kind: Int,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        listener.onSectionPostClicked(sectionType, post)
    }
}
