package com.lorlevex.news.server.json.golang

import app.model.Receipt
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.author.AuthorResponseItem

/**
 * The first Receipt argument is always 0L. Name and image are set after construction.
 */
fun Author.asPostAuthorJoin(): Receipt =
    Receipt(0L, termId, slug).also { author ->
        author.line1 = name
        author.zip = avatar
    }

fun List<Author>.asPostAuthorJoin(): List<Receipt> = this.map { it.asPostAuthorJoin() }

/**
 * Wrappers marked mobileOnly are dropped unless they are also desktopOnly. A missing meta counts
 * as false for both. Inner nodes are filtered recursively, and a null nodes list stays null.
 */
fun List<NodeWrapper>.getAllTabletLandscapeNodes() : List<NodeWrapper> {
    // filter out mobile-only wrappers first
    return this.filter { !((it.meta?.mobileOnly ?: false) && !(it.meta?.desktopOnly ?: false)) }
        .filter { it.isValidTabletLayoutWrapper() }
        .map { wrapper ->
            wrapper.copy(
                // convert inner wrappers to tablet landscape layout
                nodes = wrapper.nodes?.getAllTabletLandscapeNodes()
            )
        }
}

/**
 * Each wrapper is updated separately, and a new list is returned.
 */
fun List<NodeWrapper>.withUpdatedAuthorTitle(
    authorsMap: Map<Long, AuthorResponseItem>
) = this.map { wrapper ->
    wrapper.withUpdatedAuthorTitle(authorsMap)
}

fun List<NodeWrapper>.withUpdatedPostCounts(
    postCountMap: Map<Long, PostCountBookmarks>
) = this.map { wrapper ->
    wrapper.withUpdatedPostCounts(postCountMap)
}
