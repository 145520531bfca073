/*
 * Tap handler for PostListAdapter rows: each onThrottledClick reports the post and the adapter's
 * sectionType to the adapter's listener through onSectionPostClicked, and click type 0 and every
 * other value lead to that same call.
 */
package app.health

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.golang.Post

class ItemClickListener : ThrottledClickListener{
    constructor(adapter: PostListAdapter, post: Post,clickType:Int) {
        this.adapter = adapter
        this.post = post
        this.clickType=clickType
    }

    val adapter: PostListAdapter
    val post: Post
    val clickType:Int

    override fun onThrottledClick(v: View) {
        when (clickType) {
            0 -> {
                adapter.listener.onSectionPostClicked(adapter.sectionType, post)
            }
            else -> {
                adapter.listener.onSectionPostClicked(adapter.sectionType, post)
            }
        }

    }
}
