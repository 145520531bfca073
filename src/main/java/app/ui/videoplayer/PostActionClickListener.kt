/*
 * Handles a throttled click on a post action by dispatching on the integer type to
 * PostActionListener. Types 0 and 2 record two share tracking events and then call
 * onSimplePostClicked. Type 1 and any other value call onSimplePostPositioned with the post's
 * comment count.
 */
package app.ui.videoplayer

import android.view.View
import app.container.AppContainer
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.golang.Post
import listeners.PostActionListener

class PostActionClickListener(
    private val listener: PostActionListener,
    private val simplePost: Post,
    private val type: Int
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        when (type) {
            0 -> {
                // Both counters are recorded before the listener call, for type 0 and type 2
                // alike.
                AppContainer.appHelper.getInstance().appDataStore.track("share_click_feed")
                AppContainer.appHelper.getInstance().appDataStore.track("share_click_total")
                listener.onSimplePostClicked(simplePost.asSimplePost())
            }

            1 -> listener.onSimplePostPositioned(
                simplePost.asSimplePost(), getCommentCount()
            )

            2 -> {
                AppContainer.appHelper.getInstance().appDataStore.track("share_click_feed")
                AppContainer.appHelper.getInstance().appDataStore.track("share_click_total")
                listener.onSimplePostClicked(simplePost.asSimplePost())
            }

            else -> listener.onSimplePostPositioned(
                simplePost.asSimplePost(), getCommentCount()
            )
        }
    }

    private fun getCommentCount(): Int {
        // A null postCountBookmarks yields 0.
        return simplePost.postCountBookmarks?.commentCount ?: 0
    }
}
