package jm

/**
 * The animation an article opens with; links between articles open with the default one.
 */
enum class ArticleTransition {
    DEFAULT,
}
