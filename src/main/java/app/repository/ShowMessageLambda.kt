/*
 * Builds a UserMessage from the given id, key and text and passes it to Logger2.log with the
 * owner's messenger queue.
 */
package app.repository

import util.Logger2
import messages.UserMessage
import kotlinx.coroutines.CoroutineScope

internal class ShowMessageLambda(
    private val owner: AccountRepository,
    private val key: String,
    private val message: String,
    private val id: Long
) {
    operator fun invoke(scope: CoroutineScope) {
        Logger2.log(
            owner.messenger.queue, false, true,
            UserMessage(id, key, message, 0)
        )
    }
}
