package app.analytics3

import app.rudderstack.storage.RudderEventStorage
import braze.files.StorageKey
import callbacks.StateFlowAdapter
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import log.FilteredLogger

class AnalyticsClient(
    val storage: RudderEventStorage,
    val logger: FilteredLogger
) {
    var shutdown: Boolean = false
    /**
     * SupervisorJob keeps one failing child from cancelling the scope's other coroutines.
     */
    val job: CompletableJob = SupervisorJob()
    val scope: CoroutineScope = CoroutineScope(job + AnalyticsExceptionHandler(this))
    val eventsFlow: CoroutineDispatcher = Dispatchers.IO
    /**
     * With parallelism 1, each of these dispatchers runs its work one task at a time.
     */
    val sessionFlow: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val configFlow: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val flushFlow: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val lifecycleFlow: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val readyState: StateFlowAdapter<Boolean> = StateFlowAdapter(false)

    /** Forgets the signed-in user (on logout): the stored user id and traits go, the anonymous id stays. */
    fun clear() {
        storage.remove(StorageKey.USER_ID)
        storage.remove(StorageKey.TRAITS)
    }
}
