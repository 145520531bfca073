/*
 * Routes a throttled tap to a listener, with the branch picked by the integer kind given at
 * construction. The holder, post and extra values are untyped and cast differently in each branch,
 * so a value of the wrong type throws ClassCastException, and a null holder, listener or post
 * throws at the !! checks. Kinds 1 and 4 to 8 call onSectionPostClicked with a string and a Post.
 * Every other kind sends a simple post and a comment count to a MultiCallbackHandler.
 */
package app.article


import android.view.View
import hd.MultiViewAdapter
import app.dispatch3.MultiCallbackHandler
import app.feed.PlayablePost
import app.feed.ThrottledClickListener
import app.home2.NewsListAdapter
import app.home2.ReadersStoriesAdapter
import listeners.PostActionListener
import app.health.ButtonViewHolder
import app.health.EdsComponentAdapter
import app.health.NewsletterViewHolder2
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post

class ClickHandler : ThrottledClickListener {
    /**
     * Only 1, 4, 5, 6, 7 and 8 have their own branches; any other value, 2 and 3 included, takes
     * the else branch.
     */
    val kind: Int
    val holder: Any?
    val post: Any?
    val extra: Any?

    constructor(holder: Any?, post: Any?, extra: Any?, kind: Int) : super() {
        this.kind = kind
        this.holder = holder
        this.post = post
        this.extra = extra
    }

    override fun onThrottledClick(view: View) {
        when (kind) {
            1 -> {
                // In this branch the holder is itself the listener; in the others the listener is
                // read from a field of the holder.
                val listener = holder as PostActionListener?
                val playable = post as PlayablePost?
                listener!!.onSectionPostClicked(extra as String, playable as Post)
            }
            4 -> {
                val listener = (holder as NewsletterViewHolder2?)!!.listener
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String, clickedPost!!)
            }
            5 -> {
                val listener = (holder as EdsComponentAdapter?)!!.listener
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String, clickedPost!!)
            }
            6 -> {
                val listener = (holder as ButtonViewHolder?)!!.postActionListener
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String, clickedPost!!)
            }
            7 -> {
                val listener = (holder as NewsListAdapter?)!!.listener
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String, clickedPost!!)
            }
            8 -> {
                val listener = (holder as ReadersStoriesAdapter?)!!.listener
                val clickedPost = post as Post?
                val compId = (extra as NodeWrapper?)!!.resolveCompId()
                listener!!.onSectionPostClicked(compId, clickedPost!!)
            }
            else -> {
                // The adapter's listener is cast to MultiCallbackHandler, so a listener of another
                // type throws here.
                val handler = (holder as MultiViewAdapter?)!!.listener as MultiCallbackHandler?
                val simplePost = (post as Post?)!!.asSimplePost()
                // A null bookmarks value sends a count of 0.
                val bookmarks = extra as PostCountBookmarks?
                handler!!.onSimplePostPositioned(simplePost, if (bookmarks != null) bookmarks.commentCount else 0)
            }
        }
    }
}
