package app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.app.Dialog
import androidx.recyclerview.widget.i0_2
import app.background.TaskRunnable
import androidx.work.impl.constraints.trackers.BatteryChargingTracker
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker
import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker
import app.dispatch2.SingleResultCallback
import app.dispatch3.ElectionNewsHolder
import app.dispatch3.LoginViewModel
import app.events.BroadcastHandler
import app.holder.MediaSessionStub
import app.media.ActionFactory
import app.offer.ActionRunnable
import app.tasks.TaskQueue
import app.ui.util.ImageLoadListener
import app.ui.util.LocalReceiverRegistry
import app.util3.AppUtils
import util.Logger2
import com.google.android.gms.internal.measurement.zzpn
import com.google.firebase.messaging.SyncTask
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.Executor

/**
 * One receiver class serves many registrations. `kind` selects the behaviour, and `object` holds
 * the target, which each branch casts to the type it expects.
 */
class DispatchReceiver(@JvmField var `object`: Any?, @JvmField val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                val props = JSONObject()
                // Every extra is copied into the properties; a key that fails to convert is logged
                // and skipped while the rest are still added.
                val extras: Bundle? = intent!!.getBundleExtra("event_args")
                if (extras != null) {
                    val keys = extras.keySet()
                    for (key in keys) {
                        try {
                            props.put(key, extras[key])
                        } catch (e: JSONException) {
                            AppUtils.logThrowable(
                                "MixpanelAPI.AL",
                                "failed to add key \"" + key + "\" to properties for tracking bolts event",
                                e
                            )
                        }
                    }
                }
                val mpClient: MixpanelClient = `object` as MixpanelClient
                // A missing event_name is concatenated as the text "null", giving "$null".
                val eventName = "$" + intent.getStringExtra("event_name")

                // Nothing is sent while the user has opted out of tracking.
                if (!mpClient.hasOptedOutTracking()) {
                    mpClient.track(eventName, props, false)
                }
            }
            1 -> {
                if (Intent.ACTION_SCREEN_OFF == intent!!.action) {
                    (`object` as Dialog).dismiss()
                }
            }
            2 -> {
                val task = `object` as SyncTask?
                if (task != null && task.isDeviceConnected()) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Connectivity changed. Starting background sync.")
                    }
                    val current = `object` as SyncTask
                    // Enqueues the sync with no delay, then unregisters from the same application
                    // context used by registerConnectivityReceiver.
                    current.firebaseMessaging.enqueueTaskWithDelaySeconds(current, 0L)
                    (`object` as SyncTask).firebaseMessaging.applicationContext.unregisterReceiver(this)
                    // Cleared so a broadcast delivered before unregistration takes effect cannot
                    // enqueue a second sync.
                    `object` = null
                }
            }
            3 -> {
                (`object` as i0_2).q()
            }
            4 -> {
                if (Intent.ACTION_MEDIA_BUTTON == intent!!.action) {
                    val event: KeyEvent? = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
                    if (event != null) {
                        val controllerImpl: ActionFactory =
                            ((`object` as MediaSessionStub).session.controller as SingleResultCallback).impl as ActionFactory
                        controllerImpl.platformController.dispatchMediaButtonEvent(event)
                    }
                }
            }
            5 -> {
                (`object` as BroadcastHandler).onBroadcastReceived()
            }
            6 -> {
                val registry = `object` as LocalReceiverRegistry
                // Holds the registry lock for both collecting and dispatching. Matching receivers
                // are gathered first, so the map is not being iterated while they run.
                synchronized(registry) {
                    val registrations: MutableList<BroadcastReceiver> = ArrayList<BroadcastReceiver>()
                    val entrySetIterator = registry.receivers.entries.iterator()
                    while (entrySetIterator.hasNext()) {
                        val entry = entrySetIterator.next()
                        val filter = entry.value as IntentFilter
                        if (filter.hasAction(intent!!.action)) {
                            registrations.add(entry.key as BroadcastReceiver)
                        }
                    }
                    for (receiver in registrations) {
                        receiver.onReceive(context, intent)
                    }
                }
            }
            7 -> {
                val listener = `object` as ImageLoadListener
                // Any other action leaves userPresent unchanged.
                if (Intent.ACTION_USER_PRESENT == intent!!.action) {
                    listener.userPresent = true
                } else if (Intent.ACTION_SCREEN_OFF == intent.action) {
                    listener.userPresent = false
                }
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val tracker = `object` as BroadcastReceiverConstraintTracker<Boolean>
                // The charging tracker, the battery-not-low tracker, and any other (the
                // storage-not-low tracker). A broadcast with no action is ignored.
                when (tracker) {
                    is BatteryChargingTracker -> {
                        val action = intent!!.action
                        if (action == null) {
                            return
                        } else {
                            Logger2.debug("BatteryChrgTracker", "Received $action")
                            // Both the power-connection actions and the charging/discharging
                            // action strings are handled, and each pair maps to true/false.
                            when (action) {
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
                                Intent.ACTION_DEVICE_STORAGE_LOW -> tracker.state = false
                                Intent.ACTION_DEVICE_STORAGE_OK -> tracker.state = true
                            }
                        }
                    }
                }
            }
            9 -> {
                val holder = `object` as ElectionNewsHolder
                // Unlike the other kinds, this branch accepts a null intent or action and only
                // logs a warning.
                if (intent == null) {
                    val logger = holder.logger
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
                            // The task is posted only when both the flag check and the
                            // trigger-notification config allow it; otherwise the broadcast is
                            // dropped silently.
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
                                val task = ActionRunnable(10)
                                task.target = holder
                                scheduler.post(task)
                            }
                        } else {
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
                // The work is handed off to the queue's executor rather than done inside
                // onReceive.
                val executor: Executor = (`object` as TaskQueue).executor as Executor
                executor.execute( TaskRunnable(25, this, context) )
            }
        }
    }


    /**
     * Kind 2 with no target; onReceive does nothing for it until `object` is set.
     */
    constructor() : this(null, 2)
    constructor(obj: ElectionNewsHolder) : this(obj, 9)

    /**
     * `object` must already be a SyncTask. The receiver is registered on the application context
     * so the kind 2 branch can unregister it there.
     */
    fun registerConnectivityReceiver() {
        if (Log.isLoggable(
                TAG,
                Log.DEBUG
            )
        ) {
            Log.d(TAG, "Connectivity change received registered")
        }
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        (`object` as SyncTask).firebaseMessaging.applicationContext.registerReceiver(this, intentFilter)
    }

    companion object {
        private const val TAG: String = "FirebaseMessaging"
    }
}
