package app.author.ui

/**
 * Equality and hashing cover the account id and the whole post id list.
 */
internal data class AccountIdAndPostIds(val accountId: Long, val postIds: List<Long>)
