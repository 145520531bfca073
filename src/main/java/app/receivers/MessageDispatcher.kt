package app.receivers

import android.os.Message
import org.json.JSONObject
import util.Logger2

/**
 * The Mixpanel client's local message queue. Its [worker] takes the client's messages by their
 * `what` code and keeps the records until a flush; nothing is sent off the device.
 */
class MessageDispatcher {

    val worker = Worker()

    inner class Worker {
        /** The records waiting for a flush, oldest first, each with the token it belongs to. */
        val queue = ArrayList<Pair<String, JSONObject>>()

        fun runMessage(message: Message) = synchronized(this) {
            when (message.what) {
                ENQUEUE_EVENT -> {
                    val event = message.obj as JSONObject
                    queue.add(event.getJSONObject("properties").getString("token") to event)
                }
                IDENTIFY -> {
                    val identify = message.obj as IdentifyMessage
                    queue.add(identify.token to JSONObject().put("\$distinct_id", identify.distinctId))
                }
                FLUSH -> {
                    val token = message.obj as String
                    val sent = queue.filter { it.first == token }
                    sent.forEach { Logger2.log("MixpanelAPI.Messages", "flushed ${it.second}") }
                    queue.removeAll(sent.toSet())
                }
                // A logout: the records of the payload's token that are not sent yet are dropped.
                CLEAR_QUEUE -> {
                    val payload = message.obj as MixpanelPayload
                    queue.removeAll { it.first == payload.token }
                }
            }
        }
    }

    companion object {
        const val ENQUEUE_EVENT = 1
        const val FLUSH = 2
        const val IDENTIFY = 4
        const val CLEAR_QUEUE = 7
    }
}
