package app.telemetry

import eventcontext.EventContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * An analytics event as identify (ValueWrapper.identifyUser) queues it on the client's event
 * channel: its options and the event context that the client's store held.
 */
internal class TrackEvent(val options: TrackOptions, val context: EventContext) {
    /**
     * The identify message that the batch upload posts: the user's ids, with the options' custom
     * context, their external ids and the traits in its context.
     */
    fun toJson(): JsonObject = buildJsonObject {
        put("type", "identify")
        put("userId", context.userId)
        put("anonymousId", context.anonymousId)
        put("context", buildJsonObject {
            options.customContext?.forEach { (key, value) -> put(key, value) }
            options.externalIds?.let { ids -> put("externalId", JsonArray(ids.map { buildJsonObject { put("id", (it as DeviceInfo2).id) } })) }
            put("traits", context.traits)
        })
    }
}
