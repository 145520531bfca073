// Kinds 0, 1, 2, 3, 5, 11, 16 and 21 (the else branches) of ResumableLambda (their create, invoke and
// invokeSuspend branches): code from another version of the app, over classes this app
// doesn't hold; no app code creates these kinds. Kept outside the build for good (README).
package app.billing

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.lifecycle.WindowStateCollector
import callbacks.ProductsCallback
import imports.ImportViewModel
import kotlinx.coroutines.withContext
import lambdas.BlockLambda
import lambdas.CollectorLambda
import library.LibraryViewModel
import panel.PanelController
import records.Record
import screens.ScreenEvents
import sheet.TransitionLambdaHolder
import stores.RemoteUpdateLambda
import sync.SyncController
import ui.UiEventHandler

/**
 * Builds a fresh ResumableLambda for one kind. Each branch casts captured and argument to the
 * types that kind works on and passes the kind number along, so the matching invokeSuspend branch
 * can cast them back the same way. Kinds 3 and 16 use the constructor that takes the kind first.
 */
private fun otherVersionsCreate(caseId: Int, captured: Any?, argument: Any?, value: Any?, continuation: Continuation<Any?>): Any? = when (caseId) {
            0 -> return ResumableLambda(captured as BillingRepository, argument as List<*>, continuation, 0)
            1 -> return ResumableLambda(captured as BillingViewModel, argument as ArrayList<*>, continuation, 1)
            2 -> return ResumableLambda(captured as TransitionLambdaHolder, argument as Runnable, continuation, 2)
            3 -> {
                val lambda = ResumableLambda(3, argument as PanelController, continuation)
                // The scope for kind 3 arrives in value rather than captured, and is stored after
                // construction. The invokeSuspend branch later reads it back as the CoroutineScope
                // to collect in.
                lambda.captured = value
                return lambda
            }
            // The handler passed here becomes the argument that kind 5 wraps in its collector.
            5 -> return ResumableLambda(captured as ScreenEvents, argument as UiEventHandler, continuation, 5)
            11 -> return ResumableLambda(captured as ImportViewModel, argument as Uri, continuation, 11)
            // Kind 16 ignores both captured and value, because every store it uses is reached
            // through the SyncController.
            16 -> return ResumableLambda(16, argument as SyncController, continuation)
            else -> return ResumableLambda(captured as LibraryViewModel, argument as List<*>, continuation, 21)
            else -> null
}

/**
 * Every listed kind starts its coroutine the same way. It creates a new lambda bound to the given
 * continuation and runs its first step at once with a successful Unit result, which enters state
 * 0. The value returned is either the finished result or COROUTINE_SUSPENDED. Kinds not listed
 * yield null.
 */
private fun otherVersionsInvoke(caseId: Int, captured: Any?, argument: Any?, p1: Any?, p2: Any?): Any? = when (caseId) {
            0 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            1 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            2 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            3 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            5 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            11 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            16 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            else -> null
}

/**
 * Runs one step of a kind's state machine. State 0 does the work up to the first suspending call,
 * records the next state before making it, and returns COROUTINE_SUSPENDED if the call suspends. A
 * later resume enters that next state with the call's result. Any other state throws.
 */
private fun otherVersionsSuspend(caseId: Int, captured: Any?, argument: Any?, state: Int, result: Result<Any?>): Any? = when (caseId) {
            0 -> {
                when (state) {
                    0 -> {
                        // A failed start result is rethrown before any work is done.
                        result.getOrThrow()
                        val productsFlow = (captured as BillingRepository).productsFlow
                        val products = argument as List<*>
                        // The state is set before the call, so a resume after suspension lands in
                        // branch 1 instead of repeating the emit.
                        state = 1
                        // If emit finishes without suspending, control falls straight through to
                        // the Unit return below.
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
                        // The view model is handed to the callback. This lambda itself completes
                        // with Unit whatever the query produces.
                        val callback = ProductsCallback(billingViewModel, 13)
                        state = 1
                        if (callSuspend { repository.queryProducts(productIds, callback) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    // Only a failed query surfaces here. A successful resume value is discarded.
                    1 -> result.getOrThrow()

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }
            2 -> {
                // The holder is cast once and shadows captured, so both the first step and the
                // code after the when can use it.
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
                    // After a resume, control falls through to the same visibility update and
                    // Runnable call as a run that did not suspend.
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
                        // Kind 3 collects the controller's event flow with a collector that holds
                        // both the controller and this scope. The collect call returns only when
                        // the flow completes, so until then the lambda stays suspended in state 1.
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
            5 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        val flow = (captured as ScreenEvents).flow
                        // Each event from the screen flow goes to a collector built around the
                        // handler. As with kind 3, the step ends only when the flow completes.
                        val collector = WindowStateCollector(argument as UiEventHandler, 7)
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
            11 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 11 imports from the uri through the view model's repository. The
                        // import's return value is discarded, and a failure is rethrown at state
                        // 1.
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
            16 -> {
                val controller = argument as SyncController
                // loaded is filled either by the first withContext call, when it does not suspend,
                // or by the resume value in state 1. Both paths then share the record handling
                // below.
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

                    // Reached after the remote update has resumed. Its result is not used, and
                    // only a failure is rethrown.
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
                // The remote update runs on the remote store's dispatcher with the record's id and
                // title. The local read has already finished, so the two stores are used one after
                // the other and never at the same time.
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
                // Reached when the remote update finishes without suspending.
                return Unit
            }
            else -> {
                // The remaining kind passes the list to the view model's updater and completes
                // with Unit once update returns. A failed update is rethrown when the lambda
                // resumes in state 1.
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
            else -> null
}

