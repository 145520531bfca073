/*
 * Feeds analytics events into a batching upload pipeline. register builds an upload object wired
 * to a client for the "/v1/batch" path, a backoff object and a storage-backed callback. It also
 * builds a queue object wired to the flush policies and to that upload, launches up to three
 * coroutines in the analytics scope, and keeps the queue in flusher. Every listener callback wraps
 * its payload as a MESSAGE and sends it into the queue's channel. stop closes that channel and
 * cancels the flush-policy callback.
 */
package rudderstack

import androidx.lifecycle.u0_2
import app.analytics.Analytics
import app.coroutines.SwitchingSuspendLambda
import app.coroutines2.MessageType
import app.coroutines2.QueueMessage
import app.dispatch2.SingleResultCallback
import app.listeners.PluginScope
import app.listeners.SessionListener
import app.media.state.PodcastListFragment
import app.news.views.NewsItemHolder
import app.settings.SettingsStore
import app.signup.EventQueueSuspendLambda
import braze.files.StorageKey
import app.strings.empty
import app.strings.toAuthHeaderString
import app.telemetry.ActionFactory
import app.telemetry.AnalyticsEvent
import app.telemetry.ConsentPurposes
import app.telemetry.DocumentaryHolder
import app.telemetry.ImageLoadListener
import app.telemetry.NewsletterItem
import app.util.DeviceUtils
import app.util4.AppUtils
import com.bumptech.glide.g_2
import com.lansano.otpublishers.headless.UI.TVUI.datautils.a_2
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import timing.MaxAttemptsWithBackoff

class RudderStackDataplanePlugin : SessionListener {
    private val pluginType = PluginScope.Terminal
    override fun currentState(): PluginScope = pluginType

    /**
     * This must be initialized before any callback arrives, because enqueue reads it before
     * anything else and reading a lateinit before it is assigned throws.
     */
    override lateinit var analytics: Analytics
    /**
     * Null until the end of register; enqueue and stop skip the queue while it is null.
     */
    private var flusher: a_2? = null

    override fun register(analytics: Analytics) {
        DeviceUtils.setupPlugin(this, analytics)

        var cycle = SingleResultCallback(analytics.config.flushPolicies, analytics.client.logger)

        // With unlimited capacity, sends fail only after the channel is closed, never because it
        // is full.
        val uploadChannel = Channel<Any>(Channel.UNLIMITED)
        // The client receives the base URL, the batch path, the write key as an auth header string
        // and the anonymous id, falling back to an empty string.
        val httpClientFactory = NewsItemHolder(
            analytics.config.baseUrl,
            "/v1/batch",
            analytics.config.writeKey.toAuthHeaderString(),
            g_2(emptyMap()),
            PodcastListFragment(analytics.anonymousId() ?: String.empty(), 8),
            emptyMap(),
            SettingsStore(16),
            analytics.client.logger,
        )

        var backoff = MaxAttemptsWithBackoff(analytics.client.logger)

        var retryHeadersStorage = SingleResultCallback(analytics.client.storage, analytics.client.logger)
        var eventUpload = d_2()
        eventUpload.a = analytics
        eventUpload.c = uploadChannel
        eventUpload.d = httpClientFactory
        eventUpload.e = backoff
        eventUpload.f = retryHeadersStorage
        eventUpload.b = String.empty()

        var eventQueue = a_2()
        eventQueue.c = analytics
        eventQueue.d = cycle
        eventQueue.e = eventUpload
        eventQueue.g = QueueMessage(type = MessageType.FLUSH_SIGNAL, event = null)
        // Reads the stored LAST_EVENT_ANONYMOUS_ID, passing the current anonymous id as the
        // fallback argument.
        eventQueue.b = analytics.client.storage.getString2(StorageKey.LAST_EVENT_ANONYMOUS_ID, analytics.anonymousId() ?: String.empty())
        eventQueue.a = false
        eventQueue.f = Channel<QueueMessage>(Channel.UNLIMITED)

        // Start the queue once: replace closed channels, make sure the upload job runs, then launch the queue workers
        val queueAnalytics = eventQueue.c as Analytics
        // The flag is set before any coroutine launches, and stop later checks and clears this
        // same flag.
        if (!eventQueue.a) {
            eventQueue.a = true
            val queueChannel = eventQueue.f as Channel<*>
            if (queueChannel.isClosedForSend || queueChannel.isClosedForReceive) {
                eventQueue.f = Channel<QueueMessage>(Channel.UNLIMITED)
            }
            val upload = eventQueue.e as d_2
            val currentUploadChannel = upload.c as Channel<*>
            upload.c = if (currentUploadChannel.isClosedForSend || currentUploadChannel.isClosedForReceive) {
                Channel<Any>(Channel.UNLIMITED)
            } else {
                currentUploadChannel
            }
            // An upload coroutine already active in g is reused, so at most one runs per upload
            // object; otherwise a new one starts on the network dispatcher.
            var uploadJob = upload.g as Job?
            if (uploadJob == null || !uploadJob.isActive) {
                val uploadClient = (upload.a as Analytics).client
                uploadJob = uploadClient.analyticsScope.launch(
                    uploadClient.networkDispatcher,
                    block = u0_2(upload, null) as suspend CoroutineScope.() -> Unit,
                )
            }
            upload.g = uploadJob
            val client = queueAnalytics.client
            // The two queue coroutines share eventQueue and its channel but run on separate
            // dispatchers, storage and analytics.
            client.analyticsScope.launch(
                client.storageDispatcher,
                block = SwitchingSuspendLambda(queueAnalytics, eventQueue, null, 16) as suspend CoroutineScope.() -> Unit,
            )
            client.analyticsScope.launch(
                client.analyticsDispatcher,
                block = EventQueueSuspendLambda(eventQueue, null) as suspend CoroutineScope.() -> Unit,
            )
        }

        // Until this assignment, enqueue sees null and drops events.
        flusher = eventQueue
    }

    /**
     * The flag is cleared first, so a second stop does nothing. flusher keeps the stopped queue,
     * so later enqueue calls send into a closed channel and the event is dropped.
     */
    override fun stop() {
        val eventQueue = flusher
        if (eventQueue != null && eventQueue.a) {
            eventQueue.a = false
            (eventQueue.e as d_2).h()
            (eventQueue.f as Channel<*>).close()
            (eventQueue.d as SingleResultCallback).cancel()
        }
    }

    /**
     * All five listener callbacks take the same path: the payload, an AnalyticsEvent, goes
     * straight to enqueue.
     */
    override fun onStateChanged(payload: ImageLoadListener) {
        enqueue(payload)
    }

    override fun onProgress(payload: ConsentPurposes) {
        enqueue(payload)
    }

    override fun onSeek(payload: NewsletterItem) {
        enqueue(payload)
    }

    override fun onError(payload: ActionFactory) {
        enqueue(payload)
    }

    override fun onPlayerEvent(payload: DocumentaryHolder) {
        enqueue(payload)
    }

    /**
     * Dispatches the event through AppUtils and returns the same object it received.
     */
    override suspend fun fetchData(event: AnalyticsEvent): AnalyticsEvent {
        AppUtils.dispatchEvent(this, event)
        return event
    }

    /**
     * Logs before checking flusher, so events dropped before register still appear in the log.
     * After register, trySend queues each event without suspending the caller.
     */
    private fun enqueue(event: AnalyticsEvent) {
        analytics.client.logger.verbose("RudderStackDataplanePlugin: Enqueuing ${event.type()} event (messageId=${event.messageId()})")
        val eventQueue = flusher
        if (eventQueue != null) {
            (eventQueue.c as Analytics).client.logger.verbose("EventQueue: Event queued for writing (messageId=${event.messageId()})")
            (eventQueue.f as Channel<QueueMessage>).trySend(QueueMessage(type = MessageType.MESSAGE, event = event))
        }
    }
}
