package app.home

/**
 * One page of posts, with a nullable cursor and a separate more-available flag.
 */
data class ShortsPage(val posts: List<NewsPost>, val cursor: String?, val hasMore: Boolean)
