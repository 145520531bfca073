// Kinds 1-26 and 28 and the else branch of TaskRunnable: second copies of library code that the
// libraries on the class path hold (media3 session 1-10, kind 4 with its own constructor;
// WorkManager 11-13, 18, 20, 28; media3 PlayerView 14; androidx.credentials 15-17; core ResourcesCompat 19; Braze 21 and else;
// kotlinx.coroutines 22; media3 common state handler and NetworkTypeObserver 23-25; Guava futures 26);
// no app code creates these kinds. Kept outside the build for good (README).
package app.background

import androidx.media3.session.MediaSession.ControllerInfo
import androidx.media3.session.MediaSessionImpl as SessionImpl
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.os.ResultReceiver
import android.util.Log
import androidx.media3.common.util.BackgroundThreadStateHandler
import androidx.media3.ui.PlayerView
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.braze.ui.banners.BannerView
import com.google.common.base.Function
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.Unit
import kotlin.jvm.internal.Ref
import app.bridge3.ResultEvent
import app.callbacks.CallbackHolder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import app.eventbatch.ByteHelpers
import app.events.ValueEvent
import androidx.core.content.res.ResourcesCompat
import app.foreground.ForegroundUpdater
import app.helpers.CommonUtils
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Log as MediaLog
import androidx.media3.common.util.NetworkTypeObserver.Api31 as NetworkHelper
import androidx.media3.common.util.NetworkTypeObserver as NetworkTypeMonitor
import android.os.Build
import app.media.StateRunnable
import app.receivers.DispatchReceiver
import androidx.work.impl.background.greedy.TimeLimiter as DelayedStopper
import androidx.media3.session.IMediaController as ControllerBinder
import androidx.media3.session.MediaControllerImplLegacy as ControllerLink
import app.session.ControllerRequest
import app.session.PlayerListener
import app.session.PlayerWrapper
import app.session.Releaser
import app.session.RequestHandler
import app.session.ServiceBinder
import app.session.ServiceSession
import app.session.SessionConnection
import androidx.media3.session.SessionResult
import androidx.media3.session.MediaSessionStub as SessionStub
import androidx.media3.session.legacy.MediaControllerCompat
import androidx.media3.session.legacy.MediaSessionCompat
import androidx.media3.session.legacy.MediaControllerCompat.MediaControllerImplApi21 as ControllerImpl
import androidx.media3.session.legacy.MediaControllerCompat.MediaControllerImplApi21.ExtraCallback as ExtraCallbackStub
import androidx.media3.session.legacy.MediaSessionManager.RemoteUserInfo as RemoteUser
import app.sessioncompat.SessionCompatImpl
import app.util.LibraryAccess
import androidx.media3.common.util.HandlerWrapper
import androidx.media3.session.MediaController
import app.worker.WorkResult
import androidx.work.ForegroundInfo
import androidx.work.impl.utils.futures.SettableFuture as WorkFuture
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor as WorkProcessor
import app.workrunner.WorkRunner
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import androidx.work.impl.model.WorkGenerationalId

private fun libraryCopies(kind: Int, first: Any?, second: Any?): Any? = when (kind) {
            1 -> {
                val link = first as ControllerLink
                val token = second as MediaSessionCompat.Token
                val controllerCompat = MediaControllerCompat(link.context, token)
                LibraryAccess.set(link, "controllerCompat", controllerCompat)
                val callback = LibraryAccess.get<MediaControllerCompat.Callback?>(link, "controllerCompatCallback")
                val handler = LibraryAccess.get<MediaController>(link, "instance").applicationHandler
                // A null callback throws IllegalArgumentException here, after controllerCompat has
                // already been stored on the link.
                requireNotNull(callback) { "callback must not be null" }
                // registeredCallbacks is a set, so a callback that is already present makes add
                // return false. The branch then only logs a warning and registers nothing a second
                // time.
                val wasAdded = LibraryAccess.get<MutableSet<Any?>>(controllerCompat, "registeredCallbacks").add(callback)
                if (!wasAdded) {
                    Log.w("MediaControllerCompat", "the callback has already been registered")
                } else {
                    // With no application handler, a new Handler is made on the calling thread's
                    // looper, so that thread must have one.
                    val h = handler ?: Handler()
                    callback.setHandler(h)
                    val impl = LibraryAccess.get<Any>(controllerCompat, "impl") as ControllerImpl
                    val mediaController = impl.controllerFwk
                    mediaController.registerCallback(callback.callbackFwk!!, h)
                    // The extra binder is checked while holding impl.lock, so the choice between
                    // registering now and queueing in pendingCallbacks is made under that lock.
                    synchronized(impl.lock) {
                        val extraSession = impl.sessionToken.getExtraBinder()
                        if (extraSession != null) {
                            val stub = ExtraCallbackStub(callback)
                            LibraryAccess.get<HashMap<Any?, Any?>>(impl, "callbackMap").put(callback, stub)
                            callback.iControllerCallback = stub
                            try {
                                // A RemoteException here is only logged; the stub stays in
                                // callbackMap and in callback.iControllerCallback.
                                extraSession.registerCallbackListener(stub)
                                callback.postToHandler(13, null, null)
                            } catch (e: RemoteException) {
                                Log.e("MediaControllerCompat", "Dead object in registerCallback.", e)
                            }
                        } else {
                            // Without an extra binder, the callback waits in pendingCallbacks with
                            // no stub attached.
                            callback.iControllerCallback = null
                            LibraryAccess.get<MutableList<Any?>>(impl, "pendingCallbacks").add(callback)
                        }
                    }
                }
            }

            2 -> {
                // Kind 2 hands the request to its handler unless the request is already released;
                // a released request is dropped without any message.
                val request = first as ControllerRequest
                val holder = second as RequestHandler
                if (!request.isReleased) {
                    holder.handle(request)
                }
            }

            3 -> {
                val session = first as SessionImpl
                val future = second as SettableFuture<Any?>
                // Kind 3 completes the future with the session's state as read on the thread that
                // runs this task.
                future.set(session.currentState())
            }

            4 -> {
                val session = first as SessionImpl
                // Kind 4 only runs the runnable on the current thread.
                val runnable = second as Runnable
                runnable.run()
            }

            5 -> {
                val session = first as SessionImpl
                // Kind 5 installs a new player. The session stores it, a PlayerListener is
                // attached and kept as session.playerListener, and the legacy host gets the same
                // player.
                val player = second as PlayerWrapper
                val legacyStub = session.legacyStub
                session.player = player
                val listener = PlayerListener(session, player)
                player.addListener(listener)
                session.playerListener = listener
                try {
                    // A RemoteException from the legacy host is logged and the branch carries on,
                    // so the session is still activated.
                    legacyStub.playerHost.setPlayer(0, player)
                } catch (e: RemoteException) {
                    MediaLog.e("MediaSessionImpl", "Exception in using media1 API", e)
                }
                val sessionCompat = legacyStub.sessionCompat
                (sessionCompat.impl as SessionCompatImpl).mediaSession.setActive(true)
                val iterator = (sessionCompat.activeListeners as ArrayList<*>).iterator()
                if (iterator.hasNext()) {
                    throw CommonUtils.castError(iterator)
                }
                // playerInfo and the available commands are taken from the player last, after the
                // listener and the legacy host are set up.
                session.playerInfo = player.createPlayerInfo()
                session.updateAvailableCommands(player.availableCommands)
            }

            6 -> {
                val data = first as ListenableFuture<*>
                val receiver = second as ResultReceiver
                // Kind 6 blocks on data.get() until the custom command finishes, then sends the
                // result's code and extras to the receiver.
                val result = try {
                    val r = data.get() as SessionResult
                    Assertions.checkNotNull(r, "SessionResult must not be null")
                    r
                } catch (e: CancellationException) {
                    MediaLog.w("MediaSessionLegacyStub", "Custom command cancelled", e)
                    SessionResult(1)
                } catch (e: ExecutionException) {
                    MediaLog.w("MediaSessionLegacyStub", "Custom command failed", e)
                    SessionResult(-1)
                } catch (e: InterruptedException) {
                    MediaLog.w("MediaSessionLegacyStub", "Custom command failed", e)
                    SessionResult(-1)
                }
                receiver.send(result.resultCode, result.extras)
            }

            7 -> {
                val session = first as SessionImpl
                val intent = second as Intent
                // Kind 7 routes a media button intent. When the session has no notification
                // controller, one is built for the intent's component package, or for the fixed
                // service class name when the intent has no component.
                var controller = session.getMediaNotificationControllerInfo()
                if (controller == null) {
                    val component = intent.component
                    val packageName = if (component != null) component.packageName else "androidx.media3.session.MediaSessionService"
                    controller = ControllerInfo(RemoteUser(packageName, -1, -1), 1006001300, 7, false, null, Bundle.EMPTY, 0)
                }
                // A false return only logs a warning; the intent is not passed on anywhere else.
                if (!session.onMediaButtonEvent(controller, intent)) {
                    MediaLog.w("MSessionService", "Ignored unrecognized media button intent.")
                }
            }

            8 -> {
                val binder = first as ServiceBinder
                val serviceSession = second as ServiceSession
                // Kind 8 detaches a service session: its connection is removed from the binder's
                // map, and the connection's handle is released when there is one. pendingCallback
                // is cleared in both cases.
                val connection = binder.sessionConnections.remove(serviceSession) as SessionConnection?
                if (connection != null) {
                    Releaser.release(connection.handle)
                }
                serviceSession.impl.pendingCallback = null
            }

            9 -> {
                val stub = first as SessionStub
                val binder = second as ControllerBinder
                val manager = stub.connectedControllersManager
                // Kind 9 removes the controller known by this binder; an unknown binder gives null
                // and nothing changes.
                val remoteUserInfo = manager.getController(binder.asBinder())
                if (remoteUserInfo != null) {
                    manager.removeController(remoteUserInfo)
                }
            }

            10 -> {
                val stub = first as SessionStub
                val remoteUserInfo = second as ControllerInfo
                // Kind 10 registers the controller with the session's connected-controllers
                // manager.
                stub.connectedControllersManager.connect(remoteUserInfo)
            }

            11 -> {
                val processor = first as WorkProcessor
                val workKey = second as WorkGenerationalId
                // Kind 11 tells each outer listener, while holding the processor's mLock, that the
                // work for workKey executed, passing false as the second argument.
                synchronized(LibraryAccess.get<Any>(processor, "mLock")) {
                    for (item in LibraryAccess.get<List<*>>(processor, "mOuterListeners")) {
                        (item as ExecutionListener).onExecuted(workKey, false)
                    }
                }
            }

            12 -> {
                val runner = first as WorkRunner
                val listenableFuture = second as ListenableFuture<*>
                // Kind 12 passes cancellation inward. A cancelled result future cancels
                // listenableFuture with interruption allowed; otherwise nothing happens.
                if (runner.resultFuture.isCancelled) {
                    listenableFuture.cancel(true)
                }
            }

            13 -> {
                val stopper = first as DelayedStopper
                val token = second as StartStopToken
                // Kind 13 asks the stopper's launcher to stop the work for token, with 3 as the
                // second argument.
                LibraryAccess.get<WorkLauncher>(stopper, "launcher").stopWork(token, 3)
            }

            14 -> {
                // Kind 14 calls a PlayerView method by the exact name given, passing the bitmap;
                // the string must match a method on that class at run time.
                LibraryAccess.call<Unit>(first as PlayerView, "lambda\$onImageAvailable\$1", second as Bitmap)
            }

            15 -> {
                val holder = first as CallbackHolder
                val event = second as ResultEvent
                (holder.callback() as Logger2).onResult(event)
            }

            16 -> {
                val holder = first as CallbackHolder
                val ref = second as Ref.ObjectRef<*>
                val callback = holder.callback()
                // The element is read when the task runs, so a value set on the ref after the task
                // was made is the one delivered.
                val element = ref.element
                (callback as Logger2).onValue(element)
            }

            17 -> {
                val holder = first as CallbackHolder
                val event = second as ValueEvent
                (holder.callback() as Logger2).onValue(event)
            }

            18 -> {
                val dispatcher = first as List<*>
                val owner = second as ConstraintTracker<Any?>
                // Unchecked cast: every element must be a ConstraintListener. owner.state is read
                // again for each listener.
                for (listener in dispatcher as List<ConstraintListener<Any?>>) {
                    listener.onConstraintChanged(owner.state)
                }
            }

            // Kind 19 hands the typeface to the font callback on whatever thread runs this task.
            19 -> {
                (first as ResourcesCompat.FontCallback).onFontRetrieved(second as Typeface)
            }

            20 -> {
                val updater = first as ForegroundUpdater
                val future = second as WorkFuture<ForegroundInfo>
                // Kind 20: if the updater's own future is already cancelled, the given future is
                // cancelled too, with interruption allowed. Otherwise the given future is set to
                // follow the worker's foreground-info future.
                val workFuture = updater.future
                if (workFuture.isCancelled) {
                    future.cancel(true)
                } else {
                    val foregroundInfo = updater.worker.getForegroundInfoAsync()
                    future.setFuture(foregroundInfo)
                }
            }

            21 -> {
                // The banner view is both the receiver and the first argument of the reflected
                // call, followed by the string.
                LibraryAccess.call<Unit>(first as BannerView, "initBanner\$lambda\$1", first, second as String)
            }

            22 -> {
                val continuation = first as CancellableContinuation<Unit>
                val dispatcher = second as CoroutineDispatcher
                // Resumes in place on the dispatcher's own thread, without dispatching again.
                @OptIn(ExperimentalCoroutinesApi::class)
                with(continuation) { dispatcher.resumeUndispatched(Unit) }
            }

            23 -> {
                val handler = first as BackgroundThreadStateHandler<Any?>
                val function = second as Function<Any?, Any?>
                // Kind 23 applies the function to the current backgroundState, stores the result,
                // then posts a StateRunnable carrying that same result to the foreground handler.
                // Because the new state is stored before the post, a later update on this thread
                // builds on it even while the foreground post is still pending.
                val state = function.apply(LibraryAccess.get(handler, "backgroundState"))
                LibraryAccess.set(handler, "backgroundState", state)
                LibraryAccess.get<HandlerWrapper>(handler, "foregroundHandler").post(StateRunnable(handler, state, 1))
            }

            24 -> {
                val monitor = first as NetworkTypeMonitor
                val context = second as Context
                // The filter holds only this one action.
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // The DispatchReceiver holds the monitor and receives connectivity-change broadcasts
                // from then on.
                context.registerReceiver(DispatchReceiver(monitor, 10), intentFilter)
            }

            25 -> {
                val receiver = first as DispatchReceiver
                val context = second as Context
                val monitor = receiver.`object` as NetworkTypeMonitor
                // Kind 25 maps the active network to a code i and reports it to the monitor. i
                // starts at 0 and stays 0 when there is no ConnectivityManager or when reading the
                // active network throws SecurityException.
                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
                var i = 0
                if (connectivityManager != null) {
                    // A SecurityException leaves the type unknown (0)
                    var failed = false
                    val networkInfo: NetworkInfo? = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        failed = true
                        null
                    }
                    if (!failed) {
                        // A missing active network, or one that is not connected, gives 1.
                        if (networkInfo == null || !networkInfo.isConnected) {
                            i = 1
                        } else {
                            val type = networkInfo.type
                            // Type 1 gives 2, type 6 gives 5 and type 9 gives 7. Any other type
                            // outside 0, 4 and 5 gives 8.
                            if (type == 1) {
                                i = 2
                            } else if (type != 0 && type != 4 && type != 5) {
                                if (type != 6) {
                                    i = if (type != 9) {
                                        8
                                    } else {
                                        7
                                    }
                                } else {
                                    i = 5
                                }
                            } else {
                                // Types 0, 4 and 5 are refined by subtype. For example, subtype 13
                                // gives 5 and subtype 18 gives 2. Subtype 20 gives 9 only on API
                                // 29 and above, and 0 below that. Unlisted subtypes give 6.
                                val subtype = networkInfo.subtype
                                i = when (subtype) {
                                    1, 2 -> 3
                                    3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                                    13 -> 5
                                    18 -> 2
                                    20 -> if (Build.VERSION.SDK_INT >= 29) {
                                        9
                                    } else {
                                        0
                                    }

                                    else -> 6
                                }
                            }
                        }
                    }
                }
                // A code of 5 on API 31 and above is not reported directly; disambiguate4gAnd5gNsa
                // takes over instead. Every other case calls the monitor's updateNetworkType with
                // i by reflection. For example, subtype 13 on API 30 reports 5 straight away.
                if (Build.VERSION.SDK_INT >= 31 && i == 5) {
                    NetworkHelper.disambiguate4gAnd5gNsa(context, monitor)
                } else {
                    LibraryAccess.call<Unit>(monitor, "updateNetworkType", i)
                }
            }

            26 -> {
                // Kind 26 forwards cancellation without interruption: a cancelled settableFuture
                // cancels listenableFuture2 with false; otherwise nothing happens.
                val settableFuture = first as SettableFuture<*>
                val listenableFuture2 = second as ListenableFuture<*>
                if (settableFuture.isCancelled) {
                    listenableFuture2.cancel(false)
                }
            }

            28 -> {
                val worker = first as ConstraintTrackingWorker
                val innerFuture = second as ListenableFuture<*>
                // Kind 28 runs while holding worker.f's monitor. When worker.g is true, the
                // worker's future is set to a new WorkResult and innerFuture is not used.
                // Otherwise the worker's future follows innerFuture.
                synchronized(worker.f) {
                    if (worker.g) {
                        val future = worker.future
                        val tag = ByteHelpers.TAG
                        future.set(WorkResult())
                    } else {
                        worker.future.setFuture(innerFuture)
                    }
                }
            }

            else -> {
                // Kind 27, and any kind not listed above, reaches this branch, which casts first
                // to Bitmap and second to ImageView.
                com.braze.images.f_2.a(first as Bitmap, second as ImageView)
            }
}

// TaskRunnable's constructor for kind 4, with the primary constructor it delegates to:
private class TaskRunnableLibraryCopies(private val kind: Int, private val first: Any?, private val second: Any?) {
    /**
     * Builds a kind-4 instance with session as first and runnable as second, the pair that kind
     * 4's branch casts; controller is not stored.
     */
    constructor(session: SessionImpl, controller: ControllerInfo, runnable: Runnable) : this(4, session, runnable)
}
