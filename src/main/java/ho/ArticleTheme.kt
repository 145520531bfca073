package ho

/**
 * The look of the article screen, picked from the post's categories by
 * ArticleDetailFragment.getArticleTheme: health posts, "bright" posts, and every other post.
 */
enum class ArticleTheme {
    DEFAULT,
    HEALTH,
    BRIGHT,
}
