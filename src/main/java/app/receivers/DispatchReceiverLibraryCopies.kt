// Kinds 1-4, 7-9 and the else branch (kind 10) of DispatchReceiver: second copies of library code
// that the libraries on the class path hold (mediarouter's dialog 1; Firebase Messaging's SyncTask
// connectivity receiver 2; a recyclerview internal 3; media3 session's media button receiver 4;
// Google Mobile Ads' user-present receiver 7; WorkManager's battery and storage trackers 8;
// gms measurement's trigger receiver 9; media3 NetworkTypeObserver's receiver 10); no app code
// creates these kinds (kind 9 only gms measurement's copy app/tasks2/TaskRunner.java, kind 10 only
// TaskRunnable kind 24, itself a library copy). The kinds' own constructors and Firebase's register
// method moved with them. Kept outside the build for good (README).
package app.receivers

import android.net.ConnectivityManager
import android.util.Log
import android.view.KeyEvent
import android.app.Dialog
import androidx.recyclerview.widget.i0_2
import app.background.TaskRunnable
import androidx.work.impl.constraints.trackers.BatteryChargingTracker
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker
import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker
import androidx.media3.session.legacy.MediaControllerCompat
import app.dispatch3.ElectionNewsHolder
import app.dispatch3.LoginViewModel
import androidx.media3.session.MediaSessionLegacyStub as MediaSessionStub
import androidx.media3.session.legacy.MediaControllerCompat.MediaControllerImplApi21 as ActionFactory
import app.offer.ActionRunnable
import androidx.media3.common.util.NetworkTypeObserver as TaskQueue
import app.ui.util.ImageLoadListener
import util.Logger2
import app.util.LibraryAccess
import com.google.android.gms.internal.measurement.zzpn
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.SyncTask
import java.util.concurrent.Executor

/**
 * Picks the branch by kind, and each branch casts `object` to the type its kind was built with, so
 * an object of another type throws ClassCastException. Branches 1, 4, 7 and 8 dereference intent
 * with !! and need a non-null intent; branch 9 handles a null intent itself.
 */
private fun libraryCopies(kind: Int, `object`: Any?, context: Context?, intent: Intent?): Any? = when (kind) {
            1 -> {
                // Only the screen-off broadcast dismisses the dialog; every other action leaves it
                // open.
                if (Intent.ACTION_SCREEN_OFF == intent!!.action) {
                    (`object` as Dialog).dismiss()
                }
            }

            2 -> {
                // The nullable cast lets a receiver whose object is null fall through without
                // acting.
                val task = `object` as SyncTask?
                if (task != null && task.isDeviceConnected()) {
                    // The log line is written only when the tag's DEBUG level is loggable.
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Connectivity changed. Starting background sync.")
                    }
                    val current = `object` as SyncTask
                    // A delay of 0 seconds asks FirebaseMessaging to start the sync task at once,
                    // rather than after a wait.
                    LibraryAccess.get<FirebaseMessaging>(current, "firebaseMessaging").enqueueTaskWithDelaySeconds(current, 0L)
                    // Unregistering after the first connected broadcast means later connectivity
                    // changes do not enqueue the same task again; this undoes
                    // registerConnectivityReceiver.
                    LibraryAccess.get<FirebaseMessaging>(`object` as SyncTask, "firebaseMessaging").applicationContext.unregisterReceiver(this)
                    // Dropping the task reference makes the null check above skip any broadcast
                    // that still arrives.
                    `object` = null
                }
            }

            3 -> {
                (`object` as i0_2).q()
            }

            4 -> {
                // Only a media-button broadcast that carries a KeyEvent extra is forwarded; other
                // intents, or one with no event, do nothing.
                if (Intent.ACTION_MEDIA_BUTTON == intent!!.action) {
                    val event: KeyEvent? = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
                    if (event != null) {
                        // The controller's "impl" field is read through LibraryAccess, and its
                        // framework controller receives the key event, so the session handles it
                        // as a button press.
                        val controllerImpl: ActionFactory =
                            LibraryAccess.get<Any>((`object` as MediaSessionStub).sessionCompat.controller as MediaControllerCompat, "impl") as ActionFactory
                        controllerImpl.controllerFwk.dispatchMediaButtonEvent(event)
                    }
                }
            }

            7 -> {
                val listener = `object` as ImageLoadListener
                // User-present sets the flag and screen-off clears it; any other action leaves it
                // as it was.
                if (Intent.ACTION_USER_PRESENT == intent!!.action) {
                    listener.userPresent = true
                } else if (Intent.ACTION_SCREEN_OFF == intent.action) {
                    listener.userPresent = false
                }
            }

            8 -> {
                // The cast fixes the tracker state as Boolean; the subtype checks below then pick
                // which broadcasts count.
                @Suppress("UNCHECKED_CAST")
                val tracker = `object` as BroadcastReceiverConstraintTracker<Boolean>
                // The charging tracker, the battery-not-low tracker, and any other (the
                // storage-not-low tracker). A broadcast with no action is ignored.
                when (tracker) {
                    is BatteryChargingTracker -> {
                        // Each tracker branch returns early on an action-less broadcast, so
                        // neither the log nor the state changes.
                        val action = intent!!.action
                        if (action == null) {
                            return
                        } else {
                            Logger2.debug("BatteryChrgTracker", "Received $action")
                            when (action) {
                                // The framework power events and the "android.os.action" charging
                                // events drive the same state, so either source turns it true or
                                // false.
                                Intent.ACTION_POWER_CONNECTED -> tracker.state = true
                                Intent.ACTION_POWER_DISCONNECTED -> tracker.state = false
                                "android.os.action.CHARGING"-> tracker.state = true
                                "android.os.action.DISCHARGING"-> tracker.state = false
                            }
                        }
                    }
                    is BatteryNotLowTracker -> {
                        if (intent!!.action == null) {
                            return
                        } else {
                            Logger2.debug("BatteryNotLowTracker", "Received " + intent.action)
                            when (intent.action) {
                                // Battery okay sets the not-low state true and battery low sets it
                                // false; other actions are logged only.
                                Intent.ACTION_BATTERY_OKAY -> tracker.state = true
                                Intent.ACTION_BATTERY_LOW -> tracker.state = false
                            }
                        }
                    }
                    else -> {
                        if (intent!!.action == null) {
                            return
                        } else {
                            Logger2.debug("StorageNotLowTracker", "Received " + intent.action)
                            when (intent.action) {
                                // Here a low-storage broadcast sets false and storage okay sets
                                // true, the reverse order of the battery branches.
                                Intent.ACTION_DEVICE_STORAGE_LOW -> tracker.state = false
                                Intent.ACTION_DEVICE_STORAGE_OK -> tracker.state = true
                            }
                        }
                    }
                }
            }

            9 -> {
                val holder = `object` as ElectionNewsHolder
                // A null intent and a null action are each logged as warnings and nothing else
                // runs.
                if (intent == null) {
                    val logger = holder.logger
                    // ensureInitialized is called on the logger, and below on the scheduler,
                    // before each one is used.
                    ElectionNewsHolder.ensureInitialized(logger)
                    logger.warn.log("App receiver called with null intent")
                } else {
                    val action: String? = intent.getAction()
                    if (action == null) {
                        val logger = holder.logger
                        ElectionNewsHolder.ensureInitialized(logger)
                        logger.warn.log("App receiver called with null action")
                    } else {
                        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE" == action) {
                            // The trigger broadcast acts only when zzpn.zza() holds and the config
                            // enables TRIGGER_NOTIFICATIONS for a null key; otherwise it does
                            // nothing and logs nothing.
                            if (zzpn.zza() && holder.config.isEnabled(
                                    null as String?,
                                    LoginViewModel.TRIGGER_NOTIFICATIONS
                                )
                            ) {
                                val logger = holder.logger
                                ElectionNewsHolder.ensureInitialized(logger)
                                logger.verbose.log(
                                    "App receiver notified triggers are available"
                                )
                                val scheduler = holder.scheduler
                                ElectionNewsHolder.ensureInitialized(scheduler)
                                // The task's target is set before it is posted, so when
                                // ActionRunnable kind 10 runs it acts on this holder.
                                val task = ActionRunnable(10)
                                task.target = holder
                                scheduler.post(task)
                            }
                        } else {
                            // Any action other than the triggers one is logged as unknown and
                            // ignored.
                            val logger = holder.logger
                            ElectionNewsHolder.ensureInitialized(logger)
                            logger.warn.log(
                                "App receiver called with unknown action"
                            )
                        }
                    }
                }
            }

            else -> {
                // The observer's "backgroundExecutor" is read through LibraryAccess, and
                // TaskRunnable kind 25 runs on it with this receiver and the broadcast's context.
                val executor: Executor = LibraryAccess.get<Executor>(`object` as TaskQueue, "backgroundExecutor")
                executor.execute( TaskRunnable(25, this, context) )
            }
}

// DispatchReceiver's members for these kinds:
    constructor() : this(null, 2)

    /**
     * Binds the holder to kind 9, the branch that reads its logger, config and scheduler.
     */
    constructor(obj: ElectionNewsHolder) : this(obj, 9)

    /**
     * Before this is called, `object` must hold a SyncTask; otherwise the cast below throws. The
     * registration it makes lasts until branch 2 unregisters it after a connected broadcast.
     */
    fun registerConnectivityReceiver() {
        if (Log.isLoggable(
                TAG,
                Log.DEBUG
            )
        ) {
            Log.d(TAG, "Connectivity change received registered")
        }
        // CONNECTIVITY_ACTION is the only action in the filter, so branch 2 is reached only by
        // connectivity broadcasts.
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // The receiver is registered on FirebaseMessaging's application context, the same context
        // branch 2 unregisters it from; registering it on another context would make that call
        // fail.
        LibraryAccess.get<FirebaseMessaging>(`object` as SyncTask, "firebaseMessaging").applicationContext.registerReceiver(this, intentFilter)
    }
