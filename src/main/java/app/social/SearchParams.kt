package app.social

/** The kind of search results: articles without videos, or videos only. */
enum class SearchParams {
    Article,
    Video,
}
