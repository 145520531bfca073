/*
 * One page of shorts posts, with a nullable cursor and a more-pages flag.
 */
package app.home

import com.lorlevex.news.server.json.golang.Post

data class ShortsPage(val posts: List<Post>, val cursor: String?, val hasMore: Boolean)
