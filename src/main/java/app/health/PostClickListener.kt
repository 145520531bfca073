/*
 * Tap handler for PostListAdapter2 rows: with click type 0 the adapter's listener receives
 * onSectionPostClicked with the adapter's sectionType and the post, while other types, used for
 * the row's btnLeft image, make no listener call.
 */
package app.health

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.golang.Post

class PostClickListener : ThrottledClickListener{
    constructor(adapter: PostListAdapter2, post: Post,clickType:Int) {
        this.adapter = adapter
        this.post = post
        this.clickType=clickType
    }

    val adapter: PostListAdapter2
    val post: Post
    val clickType:Int

    override fun onThrottledClick(v: View) {
        when (clickType) {
            0 -> {
                adapter.listener.onSectionPostClicked(adapter.sectionType, post)
            }
            else -> {
                // The video URL is resolved, but no action is taken for this tap.
                val videoUrl = post.video?.url ?: ""
            }
        }
    }
}
