package app.sync

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.sync.Mutex

/**
 * The app's lock (the owner behind SemaphoreCancellable and SemaphoreCancelHandler): locking and
 * unlocking are the coroutines library's own Mutex, free at the start unless [locked]. [owner] is
 * the holder that the waiters' handlers clear through [OWNER_UPDATER] before they unlock.
 */
open class SemaphoreState(locked: Boolean) : Mutex by Mutex(locked) {
    @Volatile
    @JvmField
    var owner: Any? = null

    companion object {
        @JvmField
        val OWNER_UPDATER: AtomicReferenceFieldUpdater<SemaphoreState, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(SemaphoreState::class.java, Any::class.java, "owner")
    }
}
