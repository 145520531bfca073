/*
 * Runs a block each time the lifecycle sends the start event, cancels that run on the cancel
 * event, and resumes the waiting continuation on destroy. The current job sits in a shared holder
 * so later events can cancel it. Every run goes through the same mutex, so a new run waits until
 * the previous one has released the lock.
 */
package androidx.lifecycle

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Launches [block] in [scope] under [mutex] when [startEvent] arrives, cancels the launched job
 * on [cancelEvent] and resumes [continuation] once the lifecycle is destroyed.
 */
class RepeatOnLifecycleObserver(
    val startEvent: Lifecycle.Event,
    val launchedJob: Ref.ObjectRef<Job?>,
    val scope: CoroutineScope,
    val cancelEvent: Lifecycle.Event,
    val continuation: CancellableContinuation<Unit>,
    val mutex: Mutex,
    val block: Function2<*, *, *>,
) : LifecycleEventObserver {

    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Returns right after launching, so the cancel and destroy checks never run for an event
        // that equals the start event.
        if (event == startEvent) {
            launchedJob.element = scope.launch(block = u0_2(mutex, block, null) as suspend CoroutineScope.() -> Unit)
            return
        }
        if (event == cancelEvent) {
            launchedJob.element?.cancel()
            // Clearing the holder means a later cancel event with no new start does nothing.
            launchedJob.element = null
        }
        // This is checked separately from the cancel event, so if the cancel event is ON_DESTROY
        // the job is cancelled first and the continuation is then resumed.
        if (event == Lifecycle.Event.ON_DESTROY) {
            continuation.resumeWith(Result.success(Unit))
        }
    }
}
