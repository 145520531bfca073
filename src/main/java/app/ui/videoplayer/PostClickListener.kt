/*
 * Handles a throttled click that opens a post within a section through
 * PostActionListener.onSectionPostOpened. Every type value produces the same call.
 */
package app.ui.videoplayer

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.golang.Post
import listeners.PostActionListener

class PostClickListener(
    private val listener: PostActionListener?,
    private val simplePost: Post,
    private val sectionType: String,
    private val type: Int
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        when (type) {
            // A null listener makes the click do nothing.
            0 -> if (listener != null) listener.onSectionPostOpened(
                sectionType,
                simplePost
            )

            else -> if (listener != null) listener.onSectionPostOpened(
                sectionType,
                simplePost
            )
        }
    }
}
