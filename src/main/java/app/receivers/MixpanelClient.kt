package app.receivers

import android.content.Context
import android.os.Message
import org.json.JSONException
import org.json.JSONObject
import util.Logger2

/**
 * The app's copy of Mixpanel's client. The distinct id and the super properties are kept in
 * SharedPreferences ([persistentIdentity]); events, people updates and identify records go to the
 * local message queue ([messages]), which [flush] empties into the log. Nothing leaves the device.
 * One client per process comes from [MixpanelClientProvider.e].
 */
class MixpanelClient(context: Context, val token: String, val trackAutomaticEvents: Boolean) {

    val persistentIdentity = PersistentIdentity(context, token)

    val messages = MessageDispatcher()

    /** True while the user has opted out of tracking, a choice kept with the identity. */
    fun hasOptedOutTracking(): Boolean = persistentIdentity.prefsFuture.get().getBoolean("opt_out_tracking", false)

    /** The anonymous id of this install; it stays when a user identifies. */
    fun getDeviceId(): String? = persistentIdentity.getAnonymousId()

    /**
     * Queues [eventName] with [properties], the super properties and the identity fields. An
     * automatic event is dropped when the client was made without automatic events.
     */
    fun track(eventName: String, properties: JSONObject?, isAutomaticEvent: Boolean) {
        if (hasOptedOutTracking() || (isAutomaticEvent && !trackAutomaticEvents)) return
        try {
            val props = JSONObject()
            val superProperties = persistentIdentity.superProperties
            for (key in superProperties.keys()) props.put(key, superProperties.get(key))
            props.put("token", token)
            props.put("time", System.currentTimeMillis())
            props.put("distinct_id", persistentIdentity.getDistinctId())
            props.put("\$device_id", getDeviceId())
            if (properties != null) {
                for (key in properties.keys()) props.put(key, properties.get(key))
            }
            val event = JSONObject().put("event", eventName).put("properties", props)
            send(MessageDispatcher.ENQUEUE_EVENT, event)
        } catch (e: JSONException) {
            Logger2.log("MixpanelAPI.API", "Exception tracking event $eventName: $e")
        }
    }

    /**
     * Makes [distinctId] the id of the events from now on and stores it; the queue gets an
     * identify record tying the anonymous id to it. The same id again changes nothing.
     */
    fun identify(distinctId: String, usePeople: Boolean) {
        val store = persistentIdentity
        synchronized(store) {
            if (distinctId == store.getDistinctId()) return
            store.eventsDistinctId = distinctId
            store.hadPersistedDistinctId = true
            store.writeIdentities()
        }
        send(MessageDispatcher.IDENTIFY, IdentifyMessage(distinctId, token))
    }

    /** Sends the queued records of this client's token: here they are written to the log. */
    fun flush() = send(MessageDispatcher.FLUSH, token)

    private fun send(what: Int, obj: Any) {
        val message = Message.obtain()
        message.what = what
        message.obj = obj
        messages.worker.runMessage(message)
    }
}
