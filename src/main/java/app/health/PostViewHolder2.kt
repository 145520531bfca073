/*
 * Fills a post card's views from a Post: it loads the thumbnail, shows the first author with its
 * own click handler, sets the title and excerpt, and binds the click actions and the engagement
 * bar. Set meta and tag before calling bind, because bind passes them to the card binders, the
 * engagement bar and the click actions.
 */
package app.health

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core2.AnalyticsDelegate as TaggedDispatcher
import app.home2.PostCardBinder
import app.ui.binding.ArticleListCardsBinding
import com.lorlevex.news.server.json.golang.Meta
import com.lorlevex.news.server.json.golang.Post
import engagement.EngagementBarBinding
import listeners.PostActionListener
import notifications.NotificationClickHandler

/** A post card showing a Post. */
class PostViewHolder2(
    val owner: EdsComponentAdapter,
    val binding: ArticleListCardsBinding,
    val listener: PostActionListener,
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    var meta: Meta? = null
    /**
     * PostClickAction reads this value when the click happens, so the listener gets whatever tag
     * is set at that moment.
     */
    var tag: String = ""

    /** Displays [post] in the given views and binds the click actions. */
    fun bind(
        post: Post,
        image: ImageView,
        name: TextView,
        title: TextView,
        caption: TextView,
        byline: TextView,
        controls: EngagementBarBinding,
    ) {
        PostCardBinder.loadImage(owner.glideManager,post.thumbNailGif, image)
        val author = post.authors[0]
        PostCardBinder.bindAuthor(name, title, post.authors[0], meta)
        name.setOnClickListener(NotificationClickHandler(16, this, author))
        PostCardBinder.bindTitleAndExcerpt(caption, byline, post, meta)

        // Clicks on the image and on the caption both go through PostClickAction, which forwards
        // this holder's tag and the post to the listener's onSectionPostClicked.
        image.setOnClickListener(PostClickAction(this, post, 0))
        caption.setOnClickListener(PostClickAction(this, post, 1))
        TaggedDispatcher(controls).bindPost(post, listener, tag)
    }
}
