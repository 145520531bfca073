/*
 * Starts watching one WorkSpec's constraints on the given dispatcher, running a coroutine built by
 * l that reports to the listener.
 */
package app.work.constraints

import androidx.lifecycle.l
import app.dispatch2.WorkSpec
import util.Logger2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

public val TAG: String = Logger2.tagWithPrefix("WorkConstraintsTracker")

fun launchConstraintTracking(
    controller: ConstraintsController,
    spec: WorkSpec,
    dispatcher: CoroutineDispatcher,
    listener: ConstraintsListener,
): Job {
    // A fresh Job is the scope's parent and is returned, so cancelling it stops the tracking
    // coroutine.
    val job = Job()
    val suvJob = CoroutineScope(dispatcher.plus(job))
    @Suppress("UNCHECKED_CAST")
    suvJob.launch(
        block = l(controller, spec, listener, null, 21) as suspend CoroutineScope.() -> Unit,
    )
    return job
}
