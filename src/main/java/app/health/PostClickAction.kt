package app.health

import android.view.View
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.golang.Post

/** Passes a clicked post to the holder's listener. */
class PostClickAction(private val holder: PostViewHolder2, private val post: Post, private val kind: Int) : ThrottledClickListener() {
    /**
     * The holder's tag is read when the click happens, not when this action is built.
     */
    override fun onThrottledClick(v: View) =
        holder.listener.onSectionPostClicked(holder.tag, post)
}
