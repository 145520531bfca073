/*
 * Routes a throttled click on a post to the adapter's callback handler. The callback is chosen by
 * the action code given at construction.
 */
package app.home2

import hd.MultiViewAdapter
import android.view.View
import app.dispatch3.MultiCallbackHandler
import com.lorlevex.news.server.json.golang.Post
import app.feed.ThrottledClickListener

class PostClickListener4(
    private val host: MultiViewAdapter,
    private val post: Post,
    private val action: Int
) : ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
        // Action 0 sends the simple form of the post. Action 1 sends the post to the opened
        // callback and any other value to the clicked callback, both tagged "latest_news_v2".
        when (action) {
            0 -> (host.listener as MultiCallbackHandler).onSimplePostClicked(post.asSimplePost())
            1 -> (host.listener as MultiCallbackHandler).onSectionPostOpened("latest_news_v2", post)
            else -> (host.listener as MultiCallbackHandler).onSectionPostClicked("latest_news_v2", post)
        }
    }
}
