/*
 * Routes one broadcast to one of three behaviours chosen by kind, casting the object field to the
 * type that kind expects. Kind 0 turns the event_args bundle into JSON properties and tracks a
 * $-prefixed event on a MixpanelClient unless tracking is opted out. Kind 5 notifies a
 * BroadcastHandler, and kind 6 forwards the intent to every receiver in a LocalReceiverRegistry
 * whose registered value reports the intent's action. Any other kind does nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.events.BroadcastHandler
import app.ui.util.LocalReceiverRegistry
import app.util3.AppUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class DispatchReceiver(@JvmField var `object`: Any?, @JvmField val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                val props = JSONObject()
                // intent is asserted non-null; a missing bundle leaves props empty, but the event
                // is still tracked.
                val extras: Bundle? = intent!!.getBundleExtra("event_args")
                if (extras != null) {
                    val keys = extras.keySet()
                    for (key in keys) {
                        try {
                            // A key whose value JSONObject rejects is logged and skipped, so the
                            // remaining keys are still added.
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
                val eventName = "$" + intent.getStringExtra("event_name")

                if (!mpClient.hasOptedOutTracking()) {
                    mpClient.track(eventName, props, false)
                }
            }
            5 -> {
                (`object` as BroadcastHandler).onBroadcastReceived()
            }
            6 -> {
                val registry = `object` as LocalReceiverRegistry
                // Matching receivers are gathered into a list first and then each is called, all
                // while the lock on the registry is held.
                synchronized(registry) {
                    val registrations: MutableList<BroadcastReceiver> = ArrayList<BroadcastReceiver>()
                    val entrySetIterator = registry.receivers.entries.iterator()
                    while (entrySetIterator.hasNext()) {
                        val entry = entrySetIterator.next()
                        if (entry.value.hasAction(intent!!.action)) {
                            registrations.add(entry.key)
                        }
                    }
                    for (receiver in registrations) {
                        receiver.onReceive(context, intent)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG: String = "FirebaseMessaging"
    }
}
