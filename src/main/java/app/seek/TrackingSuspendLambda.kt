// The stdlib coroutine base classes are internal to the Kotlin library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.seek

import android.content.Context
import androidx.lifecycle.u0_2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlevex.news.server.EpochBaseTrackApi
import com.lorlevex.news.server.json.RawTerm
import concurrent.PendingResult
import concurrent.TaskScope
import concurrent.Tasks
import effects.EffectTarget
import gestures.GestureLoop
import loading.EventCollector
import loading.EventSource
import loading.PairLoadTask
import loading.PairLoader
import logging.AppLog
import network.PendingCall
import pointer.PointerScope
import press.PressCallback
import queue.EventChannel
import queue.QueueIterator
import queue.QueueResult
import queue.ReceiveQueue
import screens.TermsViewModel
import app.background.AppPreferences
import state.MutableValue
import tap.TapCallback
import app.dispatch2.EventTracker
import types.TypeHolder
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Several suspend lambdas share this class: [kind] selects the body, and the slots hold
// each body's captured values and the locals it keeps across suspensions.
class TrackingSuspendLambda private constructor(
    val kind: Int,
    var label: Int,
    var first: Any?,
    var second: Any?,
    var third: Any?,
    var fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    // For kind 3 the label is not a resume state but picks the request:
    // 1 sends the article variant, 2 the video variant, anything else the plain one.
    constructor(
        mode: Int,
        tracker: EventTracker,
        second: String?,
        third: String?,
        fourth: String?,
        fifth: String?,
        sixth: String?,
        completion: Continuation<Any?>?,
    ) : this(3, mode, tracker, second, third, fourth, fifth, sixth, completion)

    /**
     * Kind 0: first stays null until create stores the TaskScope receiver there; the five other
     * slots hold the pointer scope and the callbacks.
     */
    constructor(
        pointerScope: PointerScope,
        pressCallback: PressCallback,
        function: Function1<*, *>,
        function1: Function1<*, *>,
        tapCallback: TapCallback,
        completion: Continuation<Any?>?,
    ) : this(0, 0, null, pointerScope, pressCallback, function, function1, tapCallback, completion)

    /**
     * Shared by kinds 1 and 4, which capture only fifth and sixth; kind 1 gets its TaskScope in
     * fourth from create, while kind 4 uses third and fourth to keep its type and Gson across the
     * fetch.
     */
    constructor(
        fifth: Any?,
        sixth: Cloneable,
        completion: Continuation<Any?>?,
        kind: Int,
    ) : this(kind, 0, null, null, null, null, fifth, sixth, completion)

    /**
     * Kind 2: all six slots hold captured values, and create copies them without the receiver.
     */
    constructor(
        source: EventSource,
        context: Context,
        third: String?,
        fourth: String?,
        fifth: MutableValue,
        sixth: MutableValue,
        completion: Continuation<Any?>?,
    ) : this(2, 0, source, context, third, fourth, fifth, sixth, completion)

    /**
     * Kind 5: first and second stay free for the TaskScope and the queue iterator; any kind above
     * 4 runs the same queue branch.
     */
    constructor(
        channel: EventChannel,
        target: EffectTarget,
        fifth: MutableValue,
        sixth: MutableValue,
        completion: Continuation<Any?>?,
    ) : this(5, 0, null, null, channel, target, fifth, sixth, completion)

    /**
     * Branches on kind and then on label to find the resume point; each branch returns its result
     * or COROUTINE_SUSPENDED, and a label the branch does not expect throws.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                val pointerScope = second as PointerScope
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val taskScope = first as TaskScope
                        // The gesture scope gets the TaskScope receiver and all four callbacks,
                        // and the PressScope wraps the pointer scope.
                        val pressScope = PressScope(pointerScope)
                        val gestureScope = ItemCheckScope(
                            taskScope,
                            third as PressCallback,
                            fourth as Function1<*, *>,
                            fifth as Function1<*, *>,
                            sixth as TapCallback,
                            pressScope,
                            null,
                        )
                        // The label is set before the call, so a resumption reaches the 1 branch,
                        // which only checks the result and returns Unit.
                        label = 1
                        if (GestureLoop.awaitEach(pointerScope, gestureScope, this) == suspended) return suspended
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            1 -> {
                val list = sixth as ArrayList<*>
                val loader = fifth as PairLoader
                val taskScope = fourth as TaskScope
                val firstValue: Any?
                val secondTask: PendingResult
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Both load tasks are started before either is awaited; they differ only
                        // in the 1 or 0 passed to PairLoadTask.
                        val firstTask = Tasks.startAsync(taskScope, PairLoadTask(loader, list, null, 1), 3)
                        secondTask = Tasks.startAsync(taskScope, PairLoadTask(loader, list, null, 0), 3)
                        // The second task is kept in a field because locals are lost if awaiting
                        // the first one suspends.
                        second = secondTask
                        label = 1
                        firstValue = firstTask.awaitResult(this)
                        if (firstValue == suspended) return suspended
                    }
                    1 -> {
                        secondTask = second as PendingResult
                        firstValue = result.getOrThrow()
                    }
                    // Label 2 resumes with the second value, and the first comes back from third,
                    // so the order holds on every path: results A and B give (A, B).
                    2 -> return third to result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The first value is saved before the second await for the same reason.
                third = firstValue
                label = 2
                val secondValue = secondTask.awaitResult(this)
                if (secondValue == suspended) return suspended
                return firstValue to secondValue
            }

            // Collects source.events with an EventCollector built from the captured values,
            // suspending inside collect and returning Unit once collection ends.
            2 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val source = first as EventSource
                        val events = source.events
                        val collector = EventCollector(
                            second as Context,
                            third as String?,
                            fourth as String?,
                            source,
                            fifth as MutableValue,
                            sixth as MutableValue,
                        )
                        label = 1
                        if (events.collect(collector, this) == suspended) return suspended
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            // Kind 3 never suspends: the request runs through execute() within this call, and
            // label only chooses the variant.
            3 -> {
                val tracker = first as EventTracker
                // A failed result is rethrown here, outside the try, so it is not logged the way
                // request failures are.
                result.getOrThrow()
                try {
                    // Only the article and video variants send sixth; the plain variant has no
                    // slot for it.
                    when (label) {
                        1 -> {
                            val api = tracker.api as EpochBaseTrackApi
                            // Only the article variant swaps a null third for an empty string; the
                            // other variants pass it unchanged.
                            val subscriptionSecond = second as String?
                            val subscriptionThird = third as String?
                            api.sendTrackingSubscriptionArticle(
                                "YOUR_MEASUREMENT_ID", "www.news.example", "com.example.news",
                                subscriptionSecond, subscriptionThird ?: "", "android_app_subscription",
                                Calendar.getInstance().timeInMillis, fourth as String?,
                                fifth as String?, sixth as String?,
                            ).execute()
                        }

                        2 -> {
                            (tracker.api as EpochBaseTrackApi)
                                .sendTrackingSubscriptionVideo(
                                    "YOUR_MEASUREMENT_ID", "www.news.example", "com.example.news",
                                    second as String?, third as String?, "android_app_subscription",
                                    Calendar.getInstance().timeInMillis, fourth as String?,
                                    fifth as String?, sixth as String?,
                                ).execute()
                        }

                        else -> {
                            (tracker.api as EpochBaseTrackApi)
                                .sendTrackingSubscription(
                                    "YOUR_MEASUREMENT_ID", "www.news.example", "com.example.news",
                                    second as String?, third as String?, "android_app_subscription",
                                    Calendar.getInstance().timeInMillis, fourth as String?,
                                    fifth as String?,
                                ).execute()
                        }
                    }
                    (tracker.preferences as AppPreferences).sharedPreferences.edit()
                        .putBoolean("TRACKING_SUBSCRIPTION_COMPLETE", false).commit()
                    // The flag is written and success is logged only if the request call returned
                    // without throwing.
                    AppLog.log("trackEpochBaseEvent", "send tracking api success: android_app_subscription")
                } catch (e: Exception) {
                    // Any Exception from the request or the preferences write is logged here, and
                    // the lambda still returns Unit.
                    AppLog.log(null, "trackEpochBaseEvent", e)
                }
                return Unit
            }

            // Kind 4 fetches the URL of the PendingCall's request and parses the body as a list of
            // RawTerm, giving an empty list instead of failing.
            4 -> {
                var parsed: Any? = null
                // Any failure while fetching or parsing leaves the result empty.
                run parse@{
                    val gson: Gson
                    val type: Type?
                    val body: Any?
                    when (label) {
                        0 -> {
                            result.getOrThrow()
                            val source = (fifth as TermsViewModel).termSource
                            val url = (sixth as PendingCall).request().url().toString()
                            type = object : TypeToken<List<RawTerm>>() {}.type
                            try {
                                gson = source.gson
                                val client = source.client
                                // Type and Gson are kept in third and fourth so the 1 branch can
                                // restore them after the fetch resumes.
                                third = type
                                fourth = gson
                                label = 1
                                body = client.fetch(url, this)
                                if (body == suspended) return suspended
                            } catch (e: Exception) {
                                // A fetch failure thrown during this call leaves the block with
                                // parsed still null.
                                return@parse
                            }
                        }

                        1 -> {
                            gson = fourth as Gson
                            type = third as Type?
                            try {
                                // A failure delivered on resumption is caught in the same way, so
                                // the result is an empty list.
                                body = result.getOrThrow()
                            } catch (e: Exception) {
                                return@parse
                            }
                        }

                        else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        val json = body as String
                        // Both branches set type; List::class.java is used only when it is null.
                        val listType = type ?: List::class.java
                        // Parse errors, and a body that is not a String, are swallowed here,
                        // leaving parsed null.
                        parsed = gson.d(json, TypeHolder(listType))
                    } catch (e: Exception) {
                    }
                }
                // A null from the parse, or no parse at all, becomes an empty list, so the caller
                // never gets null.
                val list = parsed as List<*>?
                return list ?: emptyList<Any?>()
            }

            else -> {
                // Receives values from the channel and starts one launch for each value it
                // handles, returning Unit when the iterator reports no more values.
                val channel: ReceiveQueue = third as EventChannel
                val iterator: QueueIterator
                val taskScope: TaskScope
                var hasNext: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        taskScope = first as TaskScope
                        iterator = channel.iterator()
                        // Scope and iterator go into fields before hasNextValue, which may
                        // suspend.
                        first = taskScope
                        second = iterator
                        label = 1
                        hasNext = iterator.hasNextValue(this)
                        if (hasNext == suspended) return suspended
                    }

                    1 -> {
                        iterator = second as QueueIterator
                        taskScope = first as TaskScope
                        // A resumption brings the hasNextValue answer as its result.
                        hasNext = result.getOrThrow()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The loop runs without returning as long as hasNextValue answers at once; only a
                // suspended answer leaves through the return below.
                do {
                    if (!(hasNext as Boolean)) return Unit
                    val received = iterator.nextValue()
                    // Prefer the newest queued value over the one just received.
                    val latest = QueueResult.valueOrNull(channel.tryTake())
                    // If A was received while B was already queued, the launch gets B and A is
                    // skipped; with nothing queued, or a null from valueOrNull, A is used.
                    val value = latest ?: received
                    // The launch is not awaited, so the loop asks for the next value right after
                    // starting it.
                    Tasks.startLaunch(
                        taskScope,
                        null,
                        null,
                        u0_2(value, fourth as EffectTarget, fifth as MutableValue, sixth as MutableValue, null, 8),
                        3,
                    )
                    first = taskScope
                    second = iterator
                    label = 1
                    hasNext = iterator.hasNextValue(this)
                } while (hasNext != suspended)
                // Reached only when hasNextValue suspended; the resumption comes back in the label
                // 1 branch.
                return suspended
            }
        }
    }

    /**
     * Builds a new lambda of the same kind from the captured slots. Kinds 0 and 5 store the
     * receiver in first and kind 1 in fourth, where invokeSuspend reads the TaskScope; kinds 2, 3
     * and 4 drop it.
     */
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (kind) {
            0 -> {
                val lambda = TrackingSuspendLambda(
                    second as PointerScope,
                    third as PressCallback,
                    fourth as Function1<*, *>,
                    fifth as Function1<*, *>,
                    sixth as TapCallback,
                    continuation,
                )
                lambda.first = value
                return lambda
            }

            1 -> {
                val lambda = TrackingSuspendLambda(fifth as PairLoader, sixth as ArrayList<*>, continuation, 1)
                lambda.fourth = value
                return lambda
            }

            2 -> return TrackingSuspendLambda(
                first as EventSource,
                second as Context,
                third as String?,
                fourth as String?,
                fifth as MutableValue,
                sixth as MutableValue,
                continuation,
            )

            // Passing label on keeps kind 3's request choice, since that constructor takes it as
            // its mode.
            3 -> return TrackingSuspendLambda(
                label,
                first as EventTracker,
                second as String?,
                third as String?,
                fourth as String?,
                fifth as String?,
                sixth as String?,
                continuation,
            )

            4 -> return TrackingSuspendLambda(fifth as TermsViewModel, sixth as PendingCall, continuation, 4)

            else -> {
                val lambda = TrackingSuspendLambda(
                    third as EventChannel,
                    fourth as EffectTarget,
                    fifth as MutableValue,
                    sixth as MutableValue,
                    continuation,
                )
                lambda.first = value
                return lambda
            }
        }
    }

    /**
     * Every kind casts the receiver to TaskScope, then runs the fresh copy from its start with a
     * Unit result.
     */
    public override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as TaskScope, p2 as Continuation<*>) as TrackingSuspendLambda)
            .invokeSuspend(Result.success<Any?>(Unit))
    }
}
