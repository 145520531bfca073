/*
 * Pairs a queue message type with an optional analytics event payload.
 */
package app.coroutines2

import app.telemetry.AnalyticsEvent

data class QueueMessage(
    val type: QueueMessageType,
    val event: AnalyticsEvent?,
)
