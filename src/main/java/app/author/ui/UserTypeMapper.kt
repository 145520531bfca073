/*
 * Builds ad targeting for a term: a positive termId becomes the sole category id. The user type is
 * subscriber when a subscription exists, else logged if pinned, else anonymous.
 */
package app.author.ui

import app.model.ArticleState
import app.model.PlaySubscription
import ads.AdCustomTargets

fun userTypeMapper(
    termId: Long,
    subscriber: PlaySubscription?,
    userState: ArticleState
) : AdCustomTargets {
    return AdCustomTargets(
        categoryIds = if (termId > 0L) {
            listOf(termId.toString())
        } else {
            listOf()
        },
        categoryNames = listOf(),
        postId = 0L,
        userType = if (subscriber != null) {
            "subscriber"
        } else if (userState.isPinned) {
            "logged"
        } else {
            "anonymous"
        }
    )
}
