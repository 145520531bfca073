/*
 * Acts on the current user identity when invoked. If anonymousId is non-zero, it writes the
 * identity's anonymous id to the client's storage; otherwise it sends an identify for that
 * identity.
 */
package app.analytics3

import analytics.core.Analytics
import analytics.identity.sendIdentify
import braze.files.StorageKey
import kotlinx.coroutines.CoroutineScope

class SourceConfigFetchJob(
    private val anonymousId: Int,
    private val owner: Analytics
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val userIdentity = owner.identity.stateFlow.value
        val storage = owner.client.storage
        if (anonymousId != 0) {
            storage.write(StorageKey.ANONYMOUS_ID, userIdentity.anonymousId)
        } else {
            sendIdentify(userIdentity, storage)
        }
    }
}
