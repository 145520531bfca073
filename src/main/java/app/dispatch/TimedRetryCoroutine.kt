package app.dispatch

import coroutines.CoroutineLauncher
/**
 * Launches the delayed start event in the given scope, waits on [gate] and
 * then emits the matching events to [flow], clearing the pending event held
 * by [worker] at the end.
 */
class TimedRetryCoroutine(
    private val gate: c0.h1_2,
    private val delayMillis: Long,
    private val flow: d0.i_2,
    private val worker: b0.i_2
) : suspend (to.c0_2) -> Unit {

    override suspend fun invoke(scope: to.c0_2) {
        // This runs kind 0 of DelayedUpdateCoroutine, which stores its start event in worker.A.
        val activeFuture = CoroutineLauncher.launch(scope, null, null, DelayedUpdateCoroutine(worker, delayMillis, flow, 0), 3)
        val success = gate.g()
        // the delayed start already ran: finish the event it stored
        if (!activeFuture.isActive) {
            worker.A?.let { startEvent ->
                val submitEvent = if (success) {
                    d0.l(startEvent)
                } else {
                    d0.j_2(startEvent)
                }
                flow.a(submitEvent)
            }
            // Every exit clears worker.A, so a later run never finishes a stale event.
            worker.A = null
            return
        }
        activeFuture.a(null)
        activeFuture.m()
        // On failure nothing more is emitted for the cancelled start.
        if (!success) {
            worker.A = null
            return
        }
        // the start was cancelled before it ran, so emit it together with its success
        val startEvent = d0.k(delayMillis)
        val submitEvent = d0.l(startEvent)
        flow.a(startEvent)
        flow.a(submitEvent)
        worker.A = null
    }
}
