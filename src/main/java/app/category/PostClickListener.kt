package app.category

import android.view.View
import app.article.ItemType
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.author.TermPost
import com.lorlevex.news.server.json.author.isDortaDexPost

internal class PostClickListener(
    private val adapter: PostAdapter,
    private val post: TermPost,
    private val kind: Int
) : ThrottledClickListener() {

    override fun onThrottledClick(view: View) {
        // DortaDex posts are reported as ItemType.fourth and all others as ItemType.first, whatever
        // the kind.
        val type = if (post.isDortaDexPost()) ItemType.fourth else ItemType.first
        // Every kind except KIND_AUTHOR, including unknown values, makes the same onItemAction
        // call.
        when (kind) {
            KIND_HEADLINE -> {
                adapter.postClickListener.onItemAction(post.id, post.link, type)
            }

            KIND_NEWS_CARD -> {
                adapter.postClickListener.onItemAction(post.id, post.link, type)
            }

            KIND_FIRST_POST -> {
                adapter.postClickListener.onItemAction(post.id, post.link, type)
            }

            KIND_TOP_IMAGE_FIRST_POST -> {
                adapter.postClickListener.onItemAction(post.id, post.link, type)
            }

            KIND_NEWS_IMAGE -> {
                adapter.postClickListener.onItemAction(post.id, post.link, type)
            }

            // Needs an authorList that is not null and not empty: a null list throws
            // NullPointerException from !!, and an empty one throws IndexOutOfBoundsException.
            // With authors [a, b], onTimestamp receives a.id.
            KIND_AUTHOR -> {
                adapter.postClickListener.onTimestamp(post.authorList!![0].id)
            }

            KIND_NEWS_PLAY -> {
                adapter.postClickListener.onItemAction(post.id, post.link, type)
            }

            KIND_SMALL_VIDEO -> {
                adapter.postClickListener.onItemAction(post.id, post.link, type)
            }
            else -> adapter.postClickListener.onItemAction(post.id, post.link, type)
        }
    }

    /**
     * These are private, so callers pass the raw numbers 0 to 7 directly.
     */
    companion object {
        private const val KIND_HEADLINE = 0
        private const val KIND_NEWS_CARD = 1
        private const val KIND_FIRST_POST = 2
        private const val KIND_TOP_IMAGE_FIRST_POST = 3
        private const val KIND_NEWS_IMAGE = 4
        private const val KIND_AUTHOR = 5
        private const val KIND_NEWS_PLAY = 6
        private const val KIND_SMALL_VIDEO = 7
    }
}
