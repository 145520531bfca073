// Kinds 4, 6, 7, 8, 9, 10, 12, 13, 14, 15, 17, 18, 19 of ResumableLambda (their create, invoke and
// invokeSuspend branches, and kind 13's constructor): second copies of Compose animation,
// WorkManager constraint tracking, RudderStack event processing and source-config fetch/store,
// DataStore initializer/actor/update, ads-adservices TopicsManagerFutures and kotlinx.coroutines
// channel-flow code that the libraries on the class path hold; no app code creates these kinds
// (their only creators, SourceConfigNotifier, DataStoreCollectLambda and TopicsRepository, are
// library copies outside the build). Kept outside the build for good (README).
package app.billing

import analytics.AnalyticsClient
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import cleanup.CleanupAction
import com.bumptech.glide.g_2
import common.ValueHolder
import common.addQueryParameters
import config.SourceConfigManager
import constraints.ConstraintController
import constraints.ConstraintStateListener
import diagnostics.Logger
import errors.handleFailure
import gestures.DragHolder
import http.HttpMethod
import keys.StorageKeys
import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logging.AnalyticsLogger
import model.Event
import model.ExternalId
import app.telemetry.SourceConfig
import model.emptyJsonObject
import network.HttpClient
import platforms.PlatformType
import remote.RemoteSettings
import settings.SettingsState
import settings.applySettings
import taskdata.Task
import tasks.TaskViewModel
import trackerlogs.TRACKER_TAG
import util.RequestFailure
import util.RequestSuccess
import util.defaultIntegrations
import util.jsonFormat
import util.mergeJson
import datastore.DataState
import datastore.InitializerApi
import datastore.MessageActor
import datastore.MessageConsumer
import datastore.runInitializers
import java.util.concurrent.atomic.AtomicInteger

private class ResumableLambdaKind13 {
    /**
     * Records case 13, the block to run, and the DataState whose value the block receives when the
     * lambda first runs.
     */
    constructor(function: Function2<Any?, Any?, Any?>, dataState: DataState, continuation: Continuation<Any?>?) : super(2, continuation) {
        caseId = 13
        captured = function as SuspendLambda
        argument = dataState
    }
}

/**
 * Builds a fresh lambda for a case from its stored values and the new continuation, so each run
 * starts with its own state and captured fields. Cases 6, 12, 17 and 18 copy value into captured
 * after construction, because their receiver (producer scope, initializer API or collector)
 * arrives only now. Unlisted cases give null.
 */
private fun libraryCopiesCreate(caseId: Int, captured: Any?, argument: Any?, value: Any?, continuation: Continuation<Any?>): Any? = when (caseId) {
            // Kinds 4, 8, 10, 13, 15 and 19 carry both captured and argument into the new
            // instance.
            4 -> return ResumableLambda(captured as DragHolder, argument as AnimationSpec<*>, continuation, 4)
            6 -> {
                val lambda = ResumableLambda(6, argument as ConstraintController, continuation)
                lambda.captured = value
                return lambda
            }
            // Kinds 7, 9 and 14 keep only argument. Their steps later use captured as scratch
            // storage across suspensions.
            7 -> return ResumableLambda(7, argument as AnalyticsClient, continuation)
            8 -> return ResumableLambda(captured as AnalyticsClient, argument as ValueHolder, continuation, 8)
            9 -> return ResumableLambda(9, argument as SourceConfigManager, continuation)
            10 -> return ResumableLambda(captured as SourceConfigManager, argument as SourceConfig, continuation, 10)
            12 -> {
                val lambda = ResumableLambda(12, argument as List<*>, continuation)
                lambda.captured = value
                return lambda
            }
            13 -> return ResumableLambda((captured as SuspendLambda) as Function2<Any?, Any?, Any?>, argument as DataState, continuation)
            14 -> return ResumableLambda(14, argument as MessageActor, continuation)
            15 -> return ResumableLambda(captured as TaskViewModel, argument as Task, continuation, 15)
            17 -> {
                val lambda = ResumableLambda(17, argument as ChannelFlow<*>, continuation)
                lambda.captured = value
                return lambda
            }
            18 -> {
                val lambda = ResumableLambda(18, argument as ChannelFlowOperator<*, *>, continuation)
                lambda.captured = value
                return lambda
            }
            19 -> return ResumableLambda(captured as Flow<*>, argument as FlowCollector<*>, continuation, 19)
            else -> null
}

/**
 * Starts a case: create builds a fresh lambda from p1 and the continuation p2, then invokeSuspend
 * runs its first step with a Unit success result. The return is the case's value, or
 * COROUTINE_SUSPENDED if it paused. p1 must match the receiver type the case expects:
 * ProducerScope for 6 and 17, InitializerApi for 12, FlowCollector for 18, and CoroutineScope
 * otherwise.
 */
private fun libraryCopiesInvoke(caseId: Int, captured: Any?, argument: Any?, p1: Any?, p2: Any?): Any? = when (caseId) {
            4 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            6 -> return (create(p1 as ProducerScope<*>, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            7 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            8 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            9 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            10 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            12 -> return (create(p1 as InitializerApi, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            13 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            14 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            15 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            17 -> return (create(p1 as ProducerScope<*>, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            18 -> return (create(p1 as FlowCollector<*>, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            19 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            else -> null
}

/**
 * Runs one step of a case's state machine, with state 0 as the first entry. The next state is set
 * before each suspending call, so on resume result carries that call's outcome into the matching
 * branch. getOrThrow on entry rethrows a failure from the call that suspended. A state with no
 * branch throws IllegalStateException.
 */
private fun libraryCopiesSuspend(caseId: Int, captured: Any?, argument: Any?, state: Int, result: Result<Any?>): Any? = when (caseId) {
            4 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 4 animates the holder's animatable back to 0 with the given spec.
                        // State 1 only rethrows a failed animation, and the case returns Unit.
                        val animatable = (captured as DragHolder).animatable as Animatable<Float, AnimationVector1D>
                        val spec = argument as AnimationSpec<Float>
                        state = 1
                        if (callSuspend { animatable.animateTo(0.0f, spec) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            6 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val scope = captured as ProducerScope<Any?>
                        val controller = argument as ConstraintController
                        val listener = ConstraintStateListener(controller, scope)
                        val tracker = controller.tracker
                        synchronized(tracker.lock) {
                            // Kind 6 adds the listener to the tracker's set while holding the
                            // tracker's lock. A listener that is already present is not added
                            // again and gets no initial callback.
                            if ((tracker.listeners as LinkedHashSet<Any?>).add(listener)) {
                                // The first listener reads the initial state and starts tracking
                                if ((tracker.listeners as LinkedHashSet<*>).size == 1) {
                                    tracker.currentState = tracker.readSystemState()
                                    Logger.get().debug(
                                        TRACKER_TAG,
                                        tracker.javaClass.simpleName + ": initial state = " + tracker.currentState
                                    )
                                    tracker.startTracking()
                                }
                                // Each newly added listener gets the tracker's current state at
                                // once, still inside the lock.
                                listener.onStateChanged(tracker.currentState)
                            }
                        }
                        // awaitClose keeps the producer suspended until the scope closes and then
                        // runs onClose, a CleanupAction built from the same controller and
                        // listener.
                        val onClose = CleanupAction(20, argument as ConstraintController, listener)
                        state = 1
                        if (callSuspend { scope.awaitClose(onClose) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            7 -> {
                val client = argument as AnalyticsClient
                val iterator: ChannelIterator<*>
                var hasNext: Any?

                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 7 drains the client's event channel, keeping the iterator in
                        // captured across suspensions. State 1 resumes with hasNext's answer;
                        // state 2 resumes after process(event) has finished and asks hasNext
                        // again.
                        iterator = client.eventChannel.iterator()
                        captured = iterator
                        state = 1
                        hasNext = callSuspend { iterator.hasNext() }
                        if (hasNext === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        iterator = captured as ChannelIterator<*>
                        hasNext = result.getOrThrow()
                    }
                    2 -> {
                        iterator = captured as ChannelIterator<*>
                        result.getOrThrow()
                        captured = iterator
                        state = 1
                        hasNext = callSuspend { iterator.hasNext() }
                        if (hasNext === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }

                while (true) {
                    // The loop ends only when hasNext is false, that is, when the channel is
                    // closed and empty.
                    if (!(hasNext as Boolean)) {
                        return Unit
                    }
                    // next() is called only after hasNext returned true, as ChannelIterator
                    // requires.
                    val event = iterator.next() as Event
                    event.platform = PlatformType.Mobile
                    // Each event is marked as mobile and enriched before processing: the default
                    // integrations are merged with the event's own, and the custom context is
                    // merged with the existing context.
                    event.integrations = mergeJson(defaultIntegrations, event.options.integrations)
                    event.context = mergeJson(event.options.customContext, event.context)

                    val externalIds = event.options.externalIds
                    // External ids become a JSON array under "externalId"; with none, an empty
                    // object is merged instead.
                    val externalIdsJson: JsonObject = if (externalIds.isEmpty()) {
                        emptyJsonObject
                    } else {
                        val externalIdsArray = jsonFormat.encodeToJsonElement(
                            ListSerializer(ExternalId.serializer()),
                            externalIds
                        ) as JsonArray
                        buildJsonObject { put("externalId", externalIdsArray) }
                    }
                    event.context = mergeJson(externalIdsJson, event.context)

                    event.anonymousId = event.identity.anonymousId
                    event.userId = event.identity.userId
                    val context = event.context
                    // Traits are added under "traits" only when non-empty; the identity also
                    // supplies the anonymous and user ids.
                    val traits = event.identity.traits.takeIf { it.isNotEmpty() }
                    val traitsJson: JsonObject = if (traits != null) {
                        buildJsonObject { put("traits", traits) }
                    } else {
                        emptyJsonObject
                    }
                    event.context = mergeJson(context, traitsJson)

                    val eventProcessor = client.eventProcessor
                    captured = iterator
                    // State 2 is set before process, so if processing suspends, it resumes in
                    // branch 2, which then asks for the next element.
                    state = 2
                    if (callSuspend { eventProcessor.process(event) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    captured = iterator
                    state = 1
                    hasNext = callSuspend { iterator.hasNext() }
                    if (hasNext === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
            }
            8 -> {
                val client = captured as AnalyticsClient

                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 8 applies the held remote settings to the current settings state
                        // and storage; the value is read from the holder when this step runs.
                        val settingsState = client.components.settingsState.value as SettingsState
                        val storage = client.configuration.storage
                        val remoteSettings = (argument as ValueHolder).value as RemoteSettings
                        state = 1
                        if (callSuspend { applySettings(settingsState, storage, remoteSettings) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            9 -> {
                val manager = argument as SourceConfigManager
                val client = manager.client as AnalyticsClient
                val logger: AnalyticsLogger
                val error: Exception

                when (state) {
                    0 -> {
                        result.getOrThrow()
                        logger = client.configuration.logger
                        try {
                            // Kind 9 fetches the source config with a GET request to the URL built
                            // by HttpClient.buildUrl and addQueryParameters, using the client's
                            // headers.
                            val httpClient = manager.httpClient as HttpClient
                            val response = httpClient.execute(
                                addQueryParameters(
                                    HttpClient.buildUrl(
                                        httpClient.baseUrl as String,
                                        httpClient.endpoint as String,
                                        (httpClient.settings as g_2).a
                                    ),
                                    httpClient.headers as Map<*, *>
                                ),
                                HttpMethod.GET
                            )
                            // A RequestFailure returns what handleFailure gives, and a
                            // RequestSuccess goes on to handleSuccess. Any other response throws
                            // NoWhenBranchMatchedException, which the catch below handles like
                            // other exceptions.
                            if (response is RequestFailure) {
                                return handleFailure(response, client.configuration.logger)
                            }
                            if (response !is RequestSuccess) {
                                throw NoWhenBranchMatchedException()
                            }
                            // The logger is saved in captured so that branch 1 can log a failure
                            // of the suspended handleSuccess.
                            captured = logger
                            state = 1
                            val sourceConfig = callSuspend { manager.handleSuccess(response) }
                            if (sourceConfig === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            return sourceConfig as SourceConfig?
                        } catch (e: Exception) {
                            error = e
                        }
                    }
                    1 -> {
                        logger = captured as AnalyticsLogger
                        try {
                            return result.getOrThrow() as SourceConfig?
                        } catch (e: Exception) {
                            error = e
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }

                // Any Exception from the request or from handleSuccess ends here: it is logged and
                // the case returns null instead of a config. A failure passed in at state 0 is
                // rethrown by getOrThrow outside the try and is not caught.
                logger.error("Exception occurred:", error)
                return null
            }
            10 -> {
                val client = (captured as SourceConfigManager).client as AnalyticsClient

                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 10 writes the config, encoded to JSON with its serializer, under
                        // the SOURCE_CONFIG_PAYLOAD key. State 1 only rethrows a failed write.
                        client.configuration.logger.debug("SourceConfigManager: Storing sourceConfig in storage")
                        val sourceConfig = argument as SourceConfig
                        val storage = client.configuration.storage
                        state = 1
                        if (callSuspend {
                                storage.write(
                                    StorageKeys.SOURCE_CONFIG_PAYLOAD,
                                    Json.encodeToString(SourceConfig.serializer(), sourceConfig)
                                )
                            } === COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            12 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val api = captured as InitializerApi
                        val initTasks = argument as List<*>
                        state = 1
                        // Kind 12 runs the initializer tasks against the InitializerApi given at
                        // create time.
                        if (callSuspend { runInitializers(initTasks, api) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            13 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val block = captured as SuspendLambda
                        val value = (argument as DataState).value
                        state = 1
                        // Kind 13 calls the block with the DataState's value and this lambda as
                        // its continuation, and returns whatever the block returns. If the block
                        // suspends, its later result arrives in state 1 and is returned as is.
                        return (block as Function2<Any?, Any?, Any?>).invoke(value, this)
                    }

                    1 -> {
                        return result.getOrThrow()
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }
            14 -> {
                val actor = argument as MessageActor

                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 14 is the message actor's consumer loop. It may only start with a
                        // positive remainingMessages count; otherwise it fails with "Check
                        // failed."
                        if ((actor.remainingMessages.value as AtomicInteger).get() <= 0) {
                            throw IllegalStateException("Check failed.")
                        }
                    }

                    1 -> {
                        // State 1 resumes with the received message and runs the consumer kept in
                        // captured; captured is cleared before that call.
                        val consumer: Function2<Any?, Any?, Any?> = captured as MessageConsumer
                        val message = result.getOrThrow()
                        captured = null
                        state = 2
                        if (consumer.invoke(message, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        // Each consumed message decrements the count: reaching 0 ends the actor,
                        // otherwise the loop below receives the next message. For example, with a
                        // count of 3 and no increments from elsewhere, three messages are consumed
                        // before Unit is returned.
                        if ((actor.remainingMessages.value as AtomicInteger).decrementAndGet() == 0) {
                            return Unit
                        }
                    }

                    2 -> {
                        result.getOrThrow()
                        if ((actor.remainingMessages.value as AtomicInteger).decrementAndGet() == 0) {
                            return Unit
                        }
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }

                do {
                    // Checked before each receive: if the actor's scope is no longer active, the
                    // loop stops with a CancellationException.
                    actor.scope.coroutineContext.ensureActive()
                    val consumeMessage = actor.consumeMessage as Function2<Any?, Any?, Any?>
                    val messageQueue = actor.messageQueue
                    // The consumer is kept in captured across the receive so that branch 1 can use
                    // it after resuming.
                    captured = consumeMessage
                    state = 1
                    val message = callSuspend { messageQueue.receive() }
                    if (message === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    captured = null
                    state = 2
                    if (consumeMessage.invoke(message, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } while ((actor.remainingMessages.value as AtomicInteger).decrementAndGet() != 0)
                return Unit
            }
            15 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val repository = (captured as TaskViewModel).repository
                        val task = argument as Task
                        state = 1
                        // Kind 15 returns repository.submit's value directly, or
                        // COROUTINE_SUSPENDED; a later resume returns the result from state 1.
                        return callSuspend { repository.submit(task) }
                    }

                    1 -> {
                        return result.getOrThrow()
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }
            17 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val scope = captured as ProducerScope<Any?>
                        val channelFlow = argument as ChannelFlow<Any?>
                        state = 1
                        // Kind 17 collects the channel flow into the producer scope given at
                        // create time.
                        if (callSuspend { channelFlow.collectTo(scope) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            18 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val collector = captured as FlowCollector<Any?>
                        val operator = argument as ChannelFlowOperator<Any?, Any?>
                        state = 1
                        // Kind 18 runs operator.flowCollect with the collector given at create
                        // time.
                        if (callSuspend { operator.flowCollect(collector) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            19 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val flow = captured as Flow<Any?>
                        val collector = argument as FlowCollector<Any?>
                        state = 1
                        // Kind 19 collects the captured flow into the collector held in argument.
                        if (callSuspend { flow.collect(collector) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            else -> null
}

