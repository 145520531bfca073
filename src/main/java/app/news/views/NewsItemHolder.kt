/*
 * Binds a post's like, share, comment and bookmark counts and icons to the views of a news list
 * row, and wires clicks on the row to a PostEventListener. The constructor looks up the views
 * once, choosing ids by mode, and bind must run after it for each post, casting the untyped fields
 * back by that same mode. Mode 2 has its own bookmark button, while every other mode reuses the
 * share layout and stores views in fields shifted from their names. Each click goes through a
 * ShareClickListener that carries an action code for the view.
 */
package app.news.views

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.feed.PostEventListener
import app.ui.videoplayer.ShareClickListener
import app.util2.AppUtils
import com.lorlevex.news.R
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.top.SimplePost
import util.Logger2

open class NewsItemHolder {
    /**
     * Picks both the view ids looked up in the constructor and the branch taken in bind; it is a
     * val, so a holder keeps its mode for life.
     */
    val mode: Int

    /**
     * Typed Any? so each mode can keep a different view type in the same field; bind casts them
     * back, and if the constructor branch and the bind branch disagree, a cast throws
     * ClassCastException.
     */
    val likedLayout: Any?
    val bookmarkLayout: Any?
    val readLayout: Any?
    var likeButton: Any?
    val bookmarkButton: Any?
    val commentButton: Any?

    val likedCount: Any?
    var commentCount: Any?

    constructor(layout: View, mode: Int) {
        this.mode = mode
        when (mode) {
            // Following layout: bookmark button instead of share counter
            2 -> {
                this.likedLayout = layout.findViewById(R.id.news_liked_layout)
                this.bookmarkLayout = layout.findViewById(R.id.news_bookmark_layout)
                this.readLayout = layout.findViewById(R.id.news_read_layout)
                this.likeButton = layout.findViewById(R.id.news_like) as ImageButton
                this.commentButton = layout.findViewById(R.id.news_comment) as ImageButton
                this.likedCount = layout.findViewById(R.id.news_liked_count) as TextView
                this.bookmarkButton = layout.findViewById(R.id.news_bookmark) as ImageButton
                this.commentCount = layout.findViewById(R.id.news_comment_count) as TextView
            }

            else -> {
                this.likedLayout = layout.findViewById(R.id.news_liked_layout)
                // Outside mode 2 the fields are filled by position: bookmarkLayout holds the share
                // layout, bookmarkButton the comment image, commentButton the liked-count text and
                // likedCount the shared-count text.
                this.bookmarkLayout = layout.findViewById(R.id.news_shared_layout)
                this.readLayout = layout.findViewById(R.id.news_read_layout)
                this.likeButton = layout.findViewById(R.id.news_like) as ImageButton
                this.bookmarkButton = layout.findViewById(R.id.news_comment) as ImageButton
                this.commentButton = layout.findViewById(R.id.news_liked_count) as TextView
                this.likedCount = layout.findViewById(R.id.news_shared_count) as TextView
                this.commentCount = layout.findViewById(R.id.news_comment_count) as TextView
            }
        }
    }

    fun bind(msg: SimplePost, status: PostCountBookmarks?, listener: PostEventListener?) {
        // Every mode other than 2 expects the shifted fields from the non-2 constructor branch;
        // mode 2 is bound as the following layout.
        if (mode != 2) {
            val enableComment = msg.enableComment
            // A nullable cast: in this branch the field holds the liked-count text view, so the
            // like count and like icon update only when that view exists.
            val commentButton = commentButton as TextView?
            val commentCount = commentCount as TextView
            val bookmarkBtn = bookmarkButton as ImageButton
            if (status != null) {
                if (commentButton != null) {
                    // A negative count shows as zero, so -3 becomes 0 before it is formatted.
                    val likeImg = Math.max(status.likeCount, 0)
                    val liked = status.myLike == 1
                    val likeImageBtn = likeButton as ImageButton
                    likeImageBtn.setImageResource(if (liked) R.drawable.ic_home_page_liked else R.drawable.ic_home_page_like)
                    commentButton.text = AppUtils.formatCount(likeImg.toLong())
                }
                (likedCount as TextView).text = AppUtils.formatCount(status.shareCount.toLong())
                if (enableComment) {
                    bookmarkBtn.setImageResource(R.drawable.ic_home_page_comment)
                    commentCount.text = AppUtils.formatCount(status.commentCount.toLong())
                } else {
                    val bookmarked = status.isBookmarked
                    bookmarkBtn.setImageResource(if (bookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
                    commentCount.text = ""
                }
            }
            // With no listener, clicks are left unwired but the counts still update; action codes
            // 0, 1 and 2 mark the like, share and read areas.
            if (listener != null) {
                (likedLayout as View?)?.setOnClickListener(
                    ShareClickListener(
                        listener,
                        msg,
                        status,
                        0,
                    ),
                )
                (bookmarkLayout as View).setOnClickListener(
                    ShareClickListener(
                        listener,
                        msg,
                        status,
                        1,
                    ),
                )
                (readLayout as View).setOnClickListener(ShareClickListener(listener, msg, status, 2))
            }
        } else {
            val commentCount = commentCount as TextView
            // Named likeButton here but holds the comment image view; the real like button is
            // this.likeButton further down.
            val likeButton = commentButton as ImageButton
            val bookmarkButton = bookmarkButton as ImageButton
            if (status != null) {
                val bookmarked = status.isBookmarked
                (likedCount as TextView).text =
                    AppUtils.formatCount(Math.max(status.likeCount, 0).toLong())
                commentCount.text =
                    AppUtils.formatCount(Math.max(status.commentCount, 0).toLong())
                if (msg.enableComment) {
                    likeButton.setImageResource(R.drawable.ic_home_page_comment)
                } else {
                    likeButton.setImageResource(if (bookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
                    // The counter then shows the bookmark label in place of a number.
                    commentCount.setText(R.string.bookmark)
                }
                val liked = status.myLike == 1
                val likeImageBtn = this.likeButton as ImageButton
                likeImageBtn.setImageResource(if (liked) R.drawable.ic_home_page_liked else R.drawable.ic_home_page_like)
                // Shows the same bookmark state as the comment slot does when comments are off.
                bookmarkButton.setImageResource(if (bookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
            }
            if (msg.enableComment) {
                bookmarkButton.visibility = View.VISIBLE
                // Gets its click handler even when listener is null, and is shown only when
                // comments are on, so bookmarking stays reachable then.
                bookmarkButton.setOnClickListener(ShareClickListener(listener, msg, status, 8))
            } else {
                bookmarkButton.visibility = View.GONE
            }
            // Mode 2 uses action codes 3, 4 and 5 for the same three areas, so the listener can
            // tell the two layouts apart.
            if (listener != null) {
                (likedLayout as View?)?.setOnClickListener(
                    ShareClickListener(
                        listener,
                        msg,
                        status,
                        3,
                    ),
                )
                (bookmarkLayout as View).setOnClickListener(ShareClickListener(listener, msg, status, 4))
                (readLayout as View).setOnClickListener(ShareClickListener(listener, msg, status, 5))
            }
        }
    }

}
