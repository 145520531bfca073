package app.analytics3

import analytics.identity.UserIdentity
import android.app.Application
import app.rudderstack.storage.RudderEventStorage
import braze.files.StorageKey
import callbacks.Mapper
import callbacks.StateFlowAdapter
import app.telemetry.TrackEvent
import app.telemetry.TrackOptions
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import log.FilteredLogger
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.time.Instant
import java.util.UUID

class AnalyticsClient(
    val storage: RudderEventStorage,
    @JvmField
    val logger: FilteredLogger,
    application: Application? = null,
) {
    var shutdown: Boolean = false
    /**
     * SupervisorJob keeps one failing child from cancelling the scope's other coroutines.
     */
    val job: CompletableJob = SupervisorJob()
    val scope: CoroutineScope = CoroutineScope(job + AnalyticsExceptionHandler(this))
    val eventsFlow: CoroutineDispatcher = Dispatchers.IO
    /**
     * With parallelism 1, each of these dispatchers runs its work one task at a time.
     */
    val sessionFlow: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val configFlow: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val flushFlow: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val lifecycleFlow: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    val readyState: StateFlowAdapter = StateFlowAdapter(false)

    /** What the client's tasks share: where events are stored, the logger, and where they run. */
    class Configuration(
        val storage: RudderEventStorage,
        val logger: FilteredLogger,
        val scope: CoroutineScope,
        val dispatcher: CoroutineDispatcher,
        val application: Application?,
    )

    /** The user's identity (userState), which is also the context that identify's event carries (eventContext). */
    class Store(initialUser: Any? = null) {
        val userState = MutableStateFlow<Any?>(initialUser)
        val eventContext get() = userState

        /** Replaces the user's identity with what [action] makes of the current one. */
        fun dispatch(action: Mapper) {
            userState.value = action.transform(userState.value)
        }
    }

    val configuration = Configuration(storage, logger, scope, eventsFlow, application)
    // Starts from the stored identity: identify replaces it (TaskDispatcher kind of UserIdentity).
    val store = Store(UserIdentity(storage.getString2(StorageKey.ANONYMOUS_ID, "").ifEmpty { UUID.randomUUID().toString() },
        storage.getString2(StorageKey.USER_ID, ""), JsonObject(emptyMap())))

    /** The events waiting to be processed and sent, in the order they were made. */
    val eventChannel = Channel<Any?>(Channel.UNLIMITED)

    /** Queues a track event named [eventName] with its [properties]. */
    fun track(eventName: String, properties: JsonObject, options: TrackOptions) {
        val event = buildJsonObject {
            put("type", "track")
            put("event", eventName)
            put("properties", properties)
            options.customContext?.let { put("context", it) }
            currentUserId()?.let { put("userId", it) }
        }
        eventChannel.trySend(event)
    }

    /**
     * The batch upload (RudderStackDataplanePlugin's EventUpload): each queued event goes into the
     * current batch file; once the queue is empty that file is closed and every closed batch is
     * posted to [dataPlaneUrl]'s /v1/batch with the write key, and deleted when the server takes
     * it. A batch that is refused or not sent stays for the next upload.
     */
    fun startUpload(dataPlaneUrl: String, writeKey: String, http: () -> OkHttpClient) = scope.launch(flushFlow) {
        for (event in eventChannel) {
            ((event as? TrackEvent)?.toJson() ?: event as? JsonObject)?.let { storage.write(StorageKey.EVENT, it.toString()) }
            if (!eventChannel.isEmpty) continue
            storage.eventBatchFile.runLocked { storage.eventBatchFile.finalizeBatchFile() }
            for (path in storage.getString2(StorageKey.EVENT, "").split(", ").filter { it.isNotEmpty() }) {
                val batch = storage.readBatch(path) ?: continue
                val request = Request.Builder().url("$dataPlaneUrl/v1/batch")
                    .header("Authorization", Credentials.basic(writeKey, ""))
                    .post(batch.replace("{{ RSA_DEF_SENT_AT_TS }}", Instant.now().toString())
                        .toRequestBody("application/json".toMediaType()))
                    .build()
                val sent = try {
                    http().newCall(request).execute().use { it.isSuccessful }
                } catch (e: java.io.IOException) {
                    logger.error("EventUpload: upload failed: $e", null)
                    false
                }
                if (sent) File(path).delete()
            }
        }
    }

    /** The stored id of the signed-in user, or null when no user is signed in. */
    fun currentUserId(): String? =
        storage.getString2(StorageKey.USER_ID, "").takeIf { it.isNotEmpty() }

    companion object {
        /** Forgets [analytics]'s signed-in user before another one is identified. */
        @JvmStatic
        fun clearUser(analytics: AnalyticsClient) {
            analytics.clear()
        }
    }

    /** Forgets the signed-in user (on logout): the stored user id and traits go, the anonymous id stays. */
    fun clear() {
        storage.remove(StorageKey.USER_ID)
        storage.remove(StorageKey.TRAITS)
    }
}
