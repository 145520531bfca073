package app.events

/** Told by app.receivers.DispatchReceiver (kind 5) that the broadcast it was registered for came. */
interface BroadcastHandler {
    fun onBroadcastReceived()
}
