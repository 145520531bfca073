package app.telemetry

import kotlinx.serialization.json.JsonObject

/**
 * Options sent along with a tracked event: the external ids of the user, the custom context that
 * is merged into the event's context (ConsentGroups puts the consent choices there), and the
 * [kind] flags given by the caller.
 */
class TrackOptions(
    val externalIds: List<Any?>?,
    val customContext: JsonObject?,
    val kind: Int,
) {
    override fun toString(): String = "TrackOptions(externalIds=$externalIds, customContext=$customContext)"
}
