package app.ui.util

import android.content.BroadcastReceiver
import android.content.IntentFilter

/**
 * The receivers registered in-process, each with its filter: app.receivers.DispatchReceiver kind 6
 * hands a broadcast, under this registry's lock, to every receiver whose filter has its action.
 */
class LocalReceiverRegistry {
    val receivers: MutableMap<BroadcastReceiver, IntentFilter> = HashMap()
}
