/*
 * Pairs one account id with an ordered list of post ids.
 */
package app.author.ui

internal data class AccountIdAndPostIds(@JvmField val accountId: Long, @JvmField val postIds: List<Long>)
