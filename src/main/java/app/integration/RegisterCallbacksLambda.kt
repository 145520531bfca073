// Extends the standard library's internal coroutine base class.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.integration

import app.listeners.EventRepository
import destinations.Destination
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * A suspend lambda that registers a PluginFlushResetCallback on the destination's pipeline. Mode 0
 * registers the flush variant, and any other mode registers the reset-warning variant.
 */
class RegisterCallbacksLambda(
    @JvmField val destination: Destination,
    completion: Continuation<Any?>?,
    @JvmField val mode: Int
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {

    public override fun create(completion: Continuation<*>): Continuation<Unit> {
        // Copies destination and mode into a fresh instance for each invocation.
        return RegisterCallbacksLambda(destination, completion as Continuation<Any?>, mode) as Continuation<Unit>
    }

    override operator fun invoke(completion: Continuation<Any?>): Any? {
        return (create(completion) as RegisterCallbacksLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * Never suspends, so it completes within the first call and returns Unit. The cast throws if
     * the pipeline is not an EventRepository.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        var eventRepository: EventRepository = destination.pipeline as EventRepository
        when (mode) {
            0 -> eventRepository.addCallback(PluginFlushResetCallback(destination, 0))
            else -> eventRepository.addCallback(PluginFlushResetCallback(destination, 1))
        }
        return Unit
    }
}
