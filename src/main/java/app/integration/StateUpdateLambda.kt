// Extends the standard library's internal coroutine base class.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.integration

import app.telemetry.SourceConfig
import destinations.Destination
import serialization.BrazePlugin
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * A suspend lambda with two bodies chosen by mode. Mode 0 pushes the destination's current
 * settings into a BrazePlugin. Any other mode makes calls on a z.b_2 target using argument.
 * Neither body suspends.
 */
class StateUpdateLambda(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    completion: Continuation<Any?>?,
    @JvmField val mode: Int
) :
    SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {
        /**
         * The last branch leaves argument uncast and hands it to z.b_2.a as it stands.
         */
        public override fun create(completion: Continuation<*>): Continuation<Unit> {
            val continuation = completion as Continuation<Any?>
            return when (mode) {
                0 -> StateUpdateLambda(target as Destination, argument as BrazePlugin, continuation, 0)
                else -> StateUpdateLambda(target as z.b_2, argument, continuation, 1)
            } as Continuation<Unit>
        }

        override operator fun invoke(completion: Continuation<Any?>): Any? {
            // Runs a fresh copy with a Unit result, so this instance keeps no state between runs.
            return (create(completion) as StateUpdateLambda).invokeSuspend(Result.success(Unit))
        }

        public override fun invokeSuspend(result: Result<Any?>): Any? {
            result.getOrThrow()
            when (mode) {
                0 -> {
                    var destination: Destination = target as Destination
                    // Settings are pushed only after EventEmitCollector has received its first
                    // settings and set started. Before that the plugin is left unchanged.
                    if (destination.started) {
                        // Reads the store's current settings value; a value that is not a
                        // SourceConfig fails the cast.
                        var config: SourceConfig = destination.analytics().store.settings.value as SourceConfig
                        (argument as BrazePlugin).updateSettings(config)
                    }
                    return Unit

                }
                else -> {
                    val animatable = target as z.b_2
                    // Calls b first, then writes the value that a returns for argument into both
                    // c.b.value and e.value, so the two hold the same value.
                    z.b_2.b(animatable)
                    val clamped = z.b_2.a(animatable, argument)
                    animatable.c.b.value = clamped
                    animatable.e.value = clamped
                    return Unit

                }
            }
        }
    }
