package core

import analytics.identity.UserIdentity
import app.analytics3.AnalyticsClient
import braze.files.StorageKey
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by identify (ValueWrapper.identifyUser, kind 0) once the store holds the new identity:
 * writes that identity's user id and traits to the client's storage, where currentUserId() reads
 * them back.
 */
class SyncTask(
    private val analytics: AnalyticsClient,
    private val previous: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val identity = analytics.store.userState.value as? UserIdentity ?: return
        val storage = analytics.configuration.storage
        storage.write(StorageKey.USER_ID, identity.userId)
        storage.write(StorageKey.TRAITS, identity.traits.toString())
    }
}
