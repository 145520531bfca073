@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.billing

import analytics.AnalyticsClient
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.lifecycle.o_2
import callbacks.ProductsCallback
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
import imports.ImportViewModel
import keys.StorageKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import lambdas.BlockLambda
import lambdas.CollectorLambda
import library.LibraryViewModel
import logging.AnalyticsLogger
import model.Event
import model.ExternalId
import app.telemetry.SourceConfig
import model.emptyJsonObject
import network.HttpClient
import panel.PanelController
import platforms.PlatformType
import records.Record
import remote.RemoteSettings
import screens.ScreenEvents
import settings.SettingsState
import settings.applySettings
import sheet.TransitionLambdaHolder
import stores.RemoteUpdateLambda
import sync.SyncController
import taskdata.Task
import tasks.TaskViewModel
import trackerlogs.TRACKER_TAG
import ui.UiEventHandler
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
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

// Several suspend lambdas share this class; caseId selects which body runs.
class ResumableLambda : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Suspension point to continue from. It is always set before the suspending call, because a
     * call that suspends later re-enters invokeSuspend, and this value picks the branch.
     */
    @JvmField
    var state: Int = 0

    @JvmField
    val caseId: Int

    @JvmField
    val argument: Any?

    @JvmField
    var captured: Any? = null

    /**
     * Used where captured starts null and is filled later, either by create from the receiver or
     * by the body itself, as cases 7, 9 and 14 do.
     */
    constructor(caseId: Int, argument: Any?, continuation: Continuation<Any?>?) : super(2, continuation) {
        this.caseId = caseId
        this.argument = argument
    }

    /**
     * Used where captured is fixed when the instance is built and create copies it unchanged.
     */
    constructor(captured: Any?, argument: Any?, continuation: Continuation<Any?>?, caseId: Int) : super(2, continuation) {
        this.caseId = caseId
        this.captured = captured
        this.argument = argument
    }

    /**
     * caseId 13: captured holds the block, and it is run against the DataState's current value.
     */
    constructor(function: Function2<Any?, Any?, Any?>, dataState: DataState, continuation: Continuation<Any?>?) : super(2, continuation) {
        caseId = 13
        captured = function as SuspendLambda
        argument = dataState
    }

    /**
     * Builds a fresh instance for every start, so two runs never share state or captured. For
     * cases 3, 6, 12, 17, 18 and 20 the receiver value becomes captured. Other cases copy captured
     * from this instance. Any caseId outside 0–20 is built as case 21.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (caseId) {
            0 -> return ResumableLambda(captured as BillingRepository, argument as List<*>, continuation, 0)
            1 -> return ResumableLambda(captured as BillingViewModel, argument as ArrayList<*>, continuation, 1)
            2 -> return ResumableLambda(captured as TransitionLambdaHolder, argument as Runnable, continuation, 2)
            3 -> {
                val lambda = ResumableLambda(3, argument as PanelController, continuation)
                lambda.captured = value
                return lambda
            }
            4 -> return ResumableLambda(captured as DragHolder, argument as AnimationSpec<*>, continuation, 4)
            5 -> return ResumableLambda(captured as ScreenEvents, argument as UiEventHandler, continuation, 5)
            6 -> {
                val lambda = ResumableLambda(6, argument as ConstraintController, continuation)
                lambda.captured = value
                return lambda
            }
            7 -> return ResumableLambda(7, argument as AnalyticsClient, continuation)
            8 -> return ResumableLambda(captured as AnalyticsClient, argument as ValueHolder, continuation, 8)
            9 -> return ResumableLambda(9, argument as SourceConfigManager, continuation)
            10 -> return ResumableLambda(captured as SourceConfigManager, argument as SourceConfig, continuation, 10)
            11 -> return ResumableLambda(captured as ImportViewModel, argument as Uri, continuation, 11)
            12 -> {
                val lambda = ResumableLambda(12, argument as List<*>, continuation)
                lambda.captured = value
                return lambda
            }
            13 -> return ResumableLambda((captured as SuspendLambda) as Function2<Any?, Any?, Any?>, argument as DataState, continuation)
            14 -> return ResumableLambda(14, argument as MessageActor, continuation)
            15 -> return ResumableLambda(captured as TaskViewModel, argument as Task, continuation, 15)
            16 -> return ResumableLambda(16, argument as SyncController, continuation)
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
            20 -> {
                val lambda = ResumableLambda(20, argument as FlowCollector<*>, continuation)
                lambda.captured = value
                return lambda
            }
            else -> return ResumableLambda(captured as LibraryViewModel, argument as List<*>, continuation, 21)
        }
    }

    /**
     * The receiver is cast to the type its case expects, so a wrong receiver fails with
     * ClassCastException before the body runs. The body always starts at state 0 with
     * Result.success(Unit).
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseId) {
            0 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            1 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            2 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            3 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            4 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            5 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            6 -> return (create(p1 as ProducerScope<*>, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            7 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            8 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            9 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            10 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            11 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            12 -> return (create(p1 as InitializerApi, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            13 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            14 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            15 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            16 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            17 -> return (create(p1 as ProducerScope<*>, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            18 -> return (create(p1 as FlowCollector<*>, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            19 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            20 -> return (create(p1, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            else -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
        }
    }

    // Runs a suspending call with this lambda as its continuation; returns its value or COROUTINE_SUSPENDED.
    private fun callSuspend(block: suspend () -> Any?): Any? = block.startCoroutineUninterceptedOrReturn(this)

    /**
     * Entry point for both the first run and every resumption. State 0 means not started, and 1 or
     * 2 marks the suspension point to continue from. Any other value throws. A Result.failure
     * passed on resume is rethrown by getOrThrow in that state's branch.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseId) {
            0 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val productsFlow = (captured as BillingRepository).productsFlow
                        val products = argument as List<*>
                        state = 1
                        if (callSuspend { productsFlow.emit(products) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // Resumed after emit: the value is unused, and only a failure matters,
                    // rethrown here.
                    1 -> result.getOrThrow()
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            1 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val billingViewModel = captured as BillingViewModel
                        val repository = billingViewModel.repository
                        val productIds = argument as ArrayList<*>
                        val callback = ProductsCallback(billingViewModel, 13)
                        state = 1
                        if (callSuspend { repository.queryProducts(productIds, callback) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            2 -> {
                val captured = captured as TransitionLambdaHolder

                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val visibility = captured.animator
                        state = 1
                        // Passes the negated current value; for a current value of 0.6 this is
                        // -0.6. visible is set to false and the Runnable runs only after the
                        // animation completes. If the animation throws, neither happens.
                        if (callSuspend { visibility.animate(0.0f - visibility.current) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }

                (captured.target.visible as MutableState<Boolean>).value = false

                (argument as Runnable).run()
                return Unit
            }

            3 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val scope = captured as CoroutineScope
                        val controller = argument as PanelController
                        val flow = controller.events.flow
                        val collector = CollectorLambda(4, controller, scope)
                        state = 1
                        if (callSuspend { flow.collect(collector) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            4 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val animatable = (captured as DragHolder).animatable as Animatable<Float, AnimationVector1D>
                        val spec = argument as AnimationSpec<Float>
                        state = 1
                        // Animates to 0 with the caller's spec. The cast assumes a Float
                        // animatable.
                        if (callSuspend { animatable.animateTo(0.0f, spec) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            5 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val flow = (captured as ScreenEvents).flow
                        val collector = o_2(argument as UiEventHandler, 7)
                        state = 1
                        if (callSuspend { flow.collect(collector) } === COROUTINE_SUSPENDED) {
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
                        // Adding the listener, first-listener setup and the initial callback all
                        // happen under the tracker lock, so they do not interleave with other code
                        // holding that lock.
                        synchronized(tracker.lock) {
                            // add returns false for a listener already in the set. In that case no
                            // setup runs and no initial callback is sent.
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
                                // Every newly added listener receives the current state at once,
                                // rather than waiting for the next change.
                                listener.onStateChanged(tracker.currentState)
                            }
                        }
                        val onClose = CleanupAction(20, argument as ConstraintController, listener)
                        state = 1
                        // Keeps the producer open until its channel is closed or cancelled.
                        // onClose then runs the cleanup action with the controller and listener.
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
                        iterator = client.eventChannel.iterator()
                        // The iterator is kept in captured across suspensions so that states 1 and
                        // 2 continue the same loop over the same channel.
                        captured = iterator
                        state = 1
                        hasNext = callSuspend { iterator.hasNext() }
                        if (hasNext === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // Resumed from hasNext: the resumed value is the Boolean answer.
                    1 -> {
                        iterator = captured as ChannelIterator<*>
                        hasNext = result.getOrThrow()
                    }
                    // Resumed after process(event): the next element is requested before the loop
                    // continues.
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
                    // False means the channel is closed and drained, and the loop ends normally.
                    if (!(hasNext as Boolean)) {
                        return Unit
                    }
                    val event = iterator.next() as Event
                    event.platform = PlatformType.Mobile
                    event.integrations = mergeJson(defaultIntegrations, event.options.integrations)
                    event.context = mergeJson(event.options.customContext, event.context)

                    val externalIds = event.options.externalIds
                    // An empty externalIds list adds no "externalId" key. A non-empty list is
                    // merged as {"externalId": [...]}.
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
                    // An empty traits object counts as absent, so no "traits" key is merged.
                    val traits = event.identity.traits.takeIf { it.isNotEmpty() }
                    val traitsJson: JsonObject = if (traits != null) {
                        buildJsonObject { put("traits", traits) }
                    } else {
                        emptyJsonObject
                    }
                    event.context = mergeJson(context, traitsJson)

                    val eventProcessor = client.eventProcessor
                    captured = iterator
                    // State 2 is set before process, so a resume skips event building and goes
                    // straight to the next hasNext.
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
                            // A failed request returns handleFailure's result and never reaches
                            // the logging at the end.
                            if (response is RequestFailure) {
                                return handleFailure(response, client.configuration.logger)
                            }
                            // Any other response type throws here. The catch below turns it into a
                            // logged error and a null result.
                            if (response !is RequestSuccess) {
                                throw NoWhenBranchMatchedException()
                            }
                            // The logger is kept in captured so that an exception surfacing on
                            // resume can still be logged from state 1.
                            captured = logger
                            state = 1
                            // On a direct return the SourceConfig, or null, is the result of this
                            // lambda.
                            val sourceConfig = callSuspend { manager.handleSuccess(response) }
                            if (sourceConfig === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            return sourceConfig as SourceConfig?
                        } catch (e: Exception) {
                            error = e
                        }
                    }
                    // handleSuccess's outcome arrives here. An exception it threw comes out of
                    // getOrThrow and is handled like one from state 0.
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

                // Exceptions caught inside either try block end here: they are logged and the
                // result is null.
                logger.error("Exception occurred:", error)
                return null
            }

            10 -> {
                val client = (captured as SourceConfigManager).client as AnalyticsClient

                when (state) {
                    0 -> {
                        result.getOrThrow()
                        client.configuration.logger.debug("SourceConfigManager: Storing sourceConfig in storage")
                        val sourceConfig = argument as SourceConfig
                        val storage = client.configuration.storage
                        state = 1
                        if (callSuspend {
                                // Stored as a JSON string under SOURCE_CONFIG_PAYLOAD, so a reader
                                // must decode it with SourceConfig.serializer().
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

            11 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val repository = (captured as ImportViewModel).repository
                        val uri = argument as Uri
                        state = 1
                        if (callSuspend { repository.importFrom(uri) } === COROUTINE_SUSPENDED) {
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
                        // This instance is passed as the block's continuation. If the block
                        // suspends, its final value arrives in state 1 and is returned unchanged.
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
                        // The loop needs at least one pending message. A count of zero or less
                        // fails here before anything is received.
                        if ((actor.remainingMessages.value as AtomicInteger).get() <= 0) {
                            throw IllegalStateException("Check failed.")
                        }
                    }

                    // Resumed from receive: the resumed value is the message.
                    1 -> {
                        val consumer: Function2<Any?, Any?, Any?> = captured as MessageConsumer
                        val message = result.getOrThrow()
                        captured = null
                        state = 2
                        if (consumer.invoke(message, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        if ((actor.remainingMessages.value as AtomicInteger).decrementAndGet() == 0) {
                            return Unit
                        }
                    }

                    // Resumed after the consumer finished. The count is decremented before
                    // deciding whether to loop.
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

                // Each turn receives one message, passes it to consumeMessage, then decrements the
                // count. The loop stops when the count reaches exactly zero. For example, a count
                // of 2 runs two receive-and-consume rounds.
                do {
                    // Cancellation is checked before each receive, so a cancelled scope stops the
                    // loop between messages.
                    actor.scope.coroutineContext.ensureActive()
                    val consumeMessage = actor.consumeMessage as Function2<Any?, Any?, Any?>
                    val messageQueue = actor.messageQueue
                    // The consumer is kept in captured while receive may suspend. State 1 reads it
                    // back and invokes it with the received message.
                    captured = consumeMessage
                    state = 1
                    val message = callSuspend { messageQueue.receive() }
                    if (message === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    // Cleared before consuming, so captured holds nothing while consumeMessage
                    // runs.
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
                        // Returns the call's value directly, or COROUTINE_SUSPENDED. In that case
                        // state 1 returns the value on resume.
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

            16 -> {
                val controller = argument as SyncController
                val loaded: Any?

                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val localStore = controller.localStore
                        state = 1
                        // The local record is read on the local store's dispatcher, not on the
                        // caller's.
                        loaded = callSuspend {
                            withContext(
                                localStore.dispatcher,
                                BlockLambda(23, localStore, null) as suspend CoroutineScope.() -> Any?
                            )
                        }
                        if (loaded === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        loaded = result.getOrThrow()
                    }

                    2 -> {
                        result.getOrThrow()
                        return Unit
                    }

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }

                // With no stored record, no remote update is made.
                val record = loaded as Record?
                if (record == null) {
                    return Unit
                }
                val remoteStore = controller.remoteStore
                val id = record.id
                val title = record.title
                // A null title is sent as an empty string.
                val safeTitle = title ?: ""
                captured = null
                // State 2 resumes straight to completion, because nothing runs after the remote
                // update.
                state = 2
                if (callSuspend {
                        withContext(
                            remoteStore.dispatcher,
                            RemoteUpdateLambda(remoteStore, id, safeTitle, null, 1) as suspend CoroutineScope.() -> Any?
                        )
                    } === COROUTINE_SUSPENDED
                ) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }

            17 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val scope = captured as ProducerScope<Any?>
                        val channelFlow = argument as ChannelFlow<Any?>
                        state = 1
                        // collectTo is protected in kotlinx.coroutines and is reachable only
                        // because of the file-level INVISIBLE_MEMBER suppression.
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
                        // flowCollect is protected in kotlinx.coroutines and is reachable only
                        // because of the file-level INVISIBLE_MEMBER suppression.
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
                        if (callSuspend { flow.collect(collector) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            20 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // The receiver value handed to create is the value emitted to the
                        // collector.
                        val value = captured
                        val collector = argument as FlowCollector<Any?>
                        state = 1
                        if (callSuspend { collector.emit(value) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            else -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val updater = (captured as LibraryViewModel).updater
                        val items = argument as List<*>
                        state = 1
                        if (callSuspend { updater.update(items) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> result.getOrThrow()

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }
        }
    }
}
