/*
 * Packs an account id with post ids, as a Pair when bridgeMethod is 3 and otherwise as an
 * AccountIdAndPostIds.
 */
package app.rentals

import app.author.ui.AccountIdAndPostIds

internal class SuspendPairLambda(
    private val bridgeMethod: Int,
) : suspend (Long, List<Long>) -> Any {

    override suspend fun invoke(first: Long, second: List<Long>): Any {
        if (bridgeMethod == 3) {
            return Pair(first, second)
        }
        return AccountIdAndPostIds(first, second)
    }
}
