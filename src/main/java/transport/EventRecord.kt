package transport

import com.google.android.datatransport.runtime.EncodedPayload

/** One event to send: transport name, priority, payload, times and automatic metadata. */
class EventRecord(
    val transportName: String?,
    val priority: Int?,
    val encodedPayload: EncodedPayload?,
    val eventMillis: Long?,
    val uptimeMillis: Long?,
    val autoMetadata: HashMap<*, *>?
)
