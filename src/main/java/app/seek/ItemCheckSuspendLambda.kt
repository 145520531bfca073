// The stdlib coroutine base classes are internal to the Kotlin library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.seek

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda
import kotlin.jvm.internal.Ref
import pointer.Change
import pointer.Changes
import pointer.Event
import pointer.EventPass
import pointer.EventScope
import pointer.EventScopeImpl

// Waits on pointer events and stores the outcome in [resultRef]: released when every change
// is up, exited for event type 2, canceled when a change is consumed or out of bounds.
class ItemCheckSuspendLambda(
    val mode: EventPass,
    val resultRef: Ref.ObjectRef<Any?>,
    completion: Continuation<Any?>?,
) : RestrictedSuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * 0 before any event, 1 while awaiting an event in the mode pass, 2 while awaiting the Final
     * pass; any other value makes invokeSuspend throw.
     */
    var label = 0
    /**
     * Holds the EventScope receiver; it is set by create and saved again before each suspension so
     * a resumption can get it back.
     */
    var scope: Any? = null

    /**
     * The copy keeps mode and resultRef and takes value as its receiver; its label starts at 0.
     */
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = ItemCheckSuspendLambda(mode, resultRef, completion as Continuation<Any?>)
        lambda.scope = value
        return lambda
    }

    /**
     * Runs a fresh copy from the start and returns Unit once resultRef is written, or
     * COROUTINE_SUSPENDED.
     */
    public override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as EventScope, p2 as Continuation<*>) as ItemCheckSuspendLambda)
            .invokeSuspend(Result.success<Any?>(Unit))
    }

    /**
     * Resumption jumps by label; every exit either writes resultRef and returns Unit or returns
     * COROUTINE_SUSPENDED.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val ref = resultRef
        var receiver: EventScope
        var eventResult: Any?
        if (label == 1) {
            receiver = scope as EventScope
            eventResult = result.getOrThrow()
        } else {
            if (label != 0) {
                if (label != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                receiver = scope as EventScope
                // Label 2 resumes with the Final-pass event: a consumed change cancels, otherwise
                // control falls through to await the next event in the mode pass.
                val checkChanges = (result.getOrThrow() as Event).changes
                val checkSize = checkChanges.size
                for (i in 0 until checkSize) {
                    if ((checkChanges[i] as Change).isConsumed()) {
                        ref.element = GestureCanceled
                        return Unit
                    }
                }
            } else {
                // getOrThrow rethrows a failure passed in, so it is not turned into a gesture
                // result.
                result.getOrThrow()
                receiver = scope as EventScope
            }
            // Scope and label are saved before awaiting, so a resumption lands in the label 1
            // branch with the receiver.
            scope = receiver
            label = 1
            val handler = receiver as EventScopeImpl
            receiver = handler
            eventResult = handler.awaitEvent(mode, this)
            if (eventResult == suspended) return suspended
        }
        // Each pass of the loop handles one event and either ends with a result or suspends for
        // the next event.
        events@ while (true) {
            val event = eventResult as Event
            val changes = event.changes
            val size = changes.size
            for (i in 0 until size) {
                // The first change that is not released decides the pass; if every change is up,
                // the loop falls through to the released result.
                if (!Changes.isReleased(changes[i] as Change)) {
                    // Exit is checked before consumption and bounds, so a type 2 event always
                    // gives GestureExited.
                    if (event.type == 2) {
                        ref.element = GestureExited
                        return Unit
                    }
                    val size1 = changes.size
                    // Every change is checked, not only the pressed one: any consumed or
                    // out-of-bounds change cancels.
                    for (i1 in 0 until size1) {
                        val change = changes[i1] as Change
                        if (change.isConsumed()) {
                            ref.element = GestureCanceled
                            return Unit
                        }
                        val handler = receiver as EventScopeImpl
                        // Bounds are measured against the node size widened by the scope's
                        // extended padding.
                        if (Changes.isOutOfBounds(change, handler.node.size, handler.extendedPadding())) {
                            ref.element = GestureCanceled
                            return Unit
                        }
                    }
                    scope = receiver
                    label = 2
                    val handler = receiver as EventScopeImpl
                    // The same checks are made again on the Final pass, so a change consumed by
                    // then also cancels.
                    val finalEvent = handler.awaitEvent(EventPass.Final, this)
                    if (finalEvent == suspended) return suspended
                    val finalChanges = (finalEvent as Event).changes
                    val size2 = finalChanges.size
                    for (i2 in 0 until size2) {
                        if ((finalChanges[i2] as Change).isConsumed()) {
                            ref.element = GestureCanceled
                            return Unit
                        }
                    }
                    // Back to label 1, awaiting the next event in the mode pass for another round
                    // of the loop.
                    scope = handler
                    label = 1
                    receiver = handler
                    eventResult = handler.awaitEvent(mode, this)
                    if (eventResult == suspended) return suspended
                    continue@events
                }
            }
            // Reached only when every change is up; for example, two changes that are both up
            // report changes[0].
            ref.element = GestureReleased(changes[0] as Change)
            return Unit
        }
    }
}
