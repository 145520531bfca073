/*
 * Pure helpers that attach bookmark counts to posts and choose an article's section label.
 */
package app.repository

import app.model.ArticleState
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.golang.Post

internal object BookmarkMergeLambda {

    fun mergeBookmarks(
        posts: List<Post>,
        bookmarks: Map<Long, PostCountBookmarks>
    ): List<Post> {
        // Matches on post.userId; posts without a map entry pass through unchanged, in order.
        return posts.map { post ->
            bookmarks[post.userId]?.let {
                post.copy(bookmarks = it)
            } ?: post
        }
    }

    fun articleSection(article: ArticleState, fallback: String): String {
        // A pinned article with a null section yields an empty string, never the fallback.
        return if (article.isPinned) {
            article.section ?: ""
        } else {
            fallback
        }
    }
}
