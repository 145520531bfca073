/*
 * Holds up to two posts; either slot may be null.
 */
package app.home2

import com.lorlevex.news.server.json.golang.Post

data class PostItemPair(
        val post1: Post?,
        val post2: Post?
)
