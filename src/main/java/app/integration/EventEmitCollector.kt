// Reads raw continuation results through the standard library's internal Result constructor.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.integration

import androidx.fragment.app.s_2
import app.listeners.EventRepository
import app.telemetry.SourceConfig
import coroutines.TaskLauncher
import destinations.Destination
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import to.g0_2
import vo.v_2

/**
 * A collector with two behaviours, chosen by mode. Mode 0 applies each settings value to a
 * destination's pipeline. Mode 1 sends each value, tagged with index, to a channel.
 */
class EventEmitCollector : wo.j_2 {
    @JvmField
    val mode: Int
    @JvmField
    val target: Any?
    @JvmField
    var index: Int = 0

    /**
     * Mode 1: index is fixed here and never incremented, so every value sent carries the same
     * index.
     */
    constructor(channel: vo.e_2, index: Int) {
        mode = 1
        target = channel
        this.index = index
    }

    /**
     * Mode 0: index starts at 0 and counts the settings received.
     */
    constructor(destination: Destination) {
        mode = 0
        target = destination
    }

    override fun emit(value: Any?, continuation: Continuation<*>): Any? {
        when (mode) {
            0 -> {
                var destination: Destination = this.target as Destination
                val index = this.index
                // The increment happens before the check. After Int.MAX_VALUE values the counter
                // wraps to negative, and the next emit throws.
                this.index = index + 1
                if (index < 0) {
                    throw ArithmeticException("Index overflow has happened")
                }
                val settings = value as SourceConfig
                (destination.pipeline as EventRepository).addCallback(s_2(settings, 6))
                // The first settings received start delivery of the queued events.
                if (index == 0) {
                    // Set before the launch, so StateUpdateLambda mode 0 already sees the
                    // destination as started.
                    destination.started = true
                    TaskLauncher.launch(destination.analytics(), DestinationTaskLambda(0, destination, null))
                }
                return Unit
            }
            else -> {
                // Sends the value with its index to the channel, then yields.
                val frame: xo.m_2 = if (continuation is xo.m_2 && (continuation.l and Int.MIN_VALUE) != 0) {
                    // A set sign bit marks a resumed frame, and clearing it restores the label.
                    // Otherwise a new frame wraps the caller's continuation.
                    continuation.l -= Int.MIN_VALUE
                    continuation
                } else {
                    xo.m_2(this, continuation)
                }
                val outcome = frame.j
                // Label 0 sends the value, label 1 resumes after the send, and label 2 resumes
                // after the final call. Each rethrows a failed outcome first.
                when (frame.l) {
                    0 -> {
                        rethrowFailure(outcome)
                        val channel: v_2 = target as vo.e_2
                        var indexedValue = IndexedValue(this.index, value)
                        frame.l = 1
                        if (channel.l(indexedValue, frame) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> rethrowFailure(outcome)
                    2 -> {
                        rethrowFailure(outcome)
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Label 1 falls through to here, so the final call runs once the send has
                // completed, with or without suspension.
                frame.l = 2
                if (g0_2.u(frame) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
        }
    }
}

// Throws the exception held by a raw continuation result, if it is a failure.
private fun rethrowFailure(outcome: Any?) {
    // Uses the internal Result constructor: a failure is thrown, and any other value passes.
    Result<Any?>(outcome).getOrThrow()
}
