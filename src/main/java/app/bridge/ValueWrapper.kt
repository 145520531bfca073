package app.bridge

import app.analytics3.AnalyticsClient
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import kotlinx.coroutines.channels.ChannelResult as ChannelFailure
import core.SyncTask
import app.dispatch3.TaskDispatcher
import eventcontext.EventContext
import app.telemetry.DeviceInfo2
import app.telemetry.TrackEvent
import app.telemetry.TrackOptions
import guards.AnalyticsState
import kotlinx.serialization.json.JsonObject as DestinationConfig
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.JsonArray as JsonArrayElement
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull as JsonNullElement
import kotlinx.serialization.json.JsonPrimitive
import coroutines.CoroutineLauncher as TaskLauncher

// The meaning of [target] depends on [kind], which selects the role this instance plays.
class ValueWrapper {
    @JvmField
    val kind: Int

    /**
     * Its type depends on which constructor ran. Each method casts it to the type it expects and
     * fails with ClassCastException on a wrapper of another kind.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(analytics: AnalyticsClient) {
        kind = 14
        target = analytics
    }

    fun hideKeyboard() {
        // A null target makes this a no-op.
        val view = target as View? ?: return
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden for the window the view is attached to.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun identifyUser(userId: String, email: String?, externalUserId: String?) {
        val analytics = target as AnalyticsClient
        val traits = buildJsonObject {
            email?.let { put("email", it) }
            externalUserId?.let { put("user_id", it) }
        }
        val options =
            if (userId.isNotEmpty()) TrackOptions(listOf(DeviceInfo2(userId)), null, 5)
            else TrackOptions(null, null, 7)
        val storage = analytics.store
        val configuration = analytics.configuration
        val logger = configuration.logger
        // The call is logged before the enabled check, so calls made while analytics is disabled
        // still appear in the debug log.
        logger.debug("Analytics(core): identify() called with userId='$userId', " + "traits=$traits, options=$options")
        if (!AnalyticsState.isEnabled(analytics)) return
        val currentId = analytics.currentUserId()
        // A different identity replaces a non-empty stored one only after clearing the old user.
        // The new id is never merged with the previous user's state. An empty or null stored id is
        // not cleared.
        if (currentId != null && currentId.isNotEmpty() && analytics.currentUserId() != userId) {
            AnalyticsClient.clearUser(analytics)
        }
        // The new identity is dispatched to the store before the sync task is launched and before
        // the event is built. The event then reads the event context from that store.
        val taskData = TaskDispatcher(userId, traits, logger)
        storage.dispatch(taskData)
        TaskLauncher.launch(configuration.scope, configuration.dispatcher, null, SyncTask(analytics, null, 0), 2)
        // The store is updated even when analytics is not ready; only the identify event is
        // skipped.
        if (!AnalyticsState.isReady(analytics)) return
        val trackEvent = TrackEvent(options, storage.eventContext.value as EventContext)
        // An event the channel refuses is logged and dropped, not retried.
        if (analytics.eventChannel.trySend(trackEvent).isFailure) {
            logger.error("Analytics(core): Failed to enqueue identify event \u2014 channel closed or full")
        }
    }

    /**
     * A missing options argument falls back to the same default options used by identifyUser for
     * an empty userId.
     */
    fun track(eventName: String, props: Map<*, *>, options: TrackOptions?) {
        try {
            val jsonProps = props.mapValues { (_, value) -> value.toJsonElement() }
            @Suppress("UNCHECKED_CAST")
            val config = DestinationConfig(jsonProps as Map<String, JsonElement>)
            (target as AnalyticsClient).track(
                eventName,
                config,
                options ?: TrackOptions(null, null, 7),
            )
        } catch (unused: NullPointerException) {
        }
    }

    companion object {
        @JvmStatic
        fun Any?.toJsonElement(): JsonElement {
            if (this == null) {
                return JsonNullElement
            }
            if (this is Boolean) {
                return JsonPrimitive(this)
            }
            if (this is Number) {
                return JsonPrimitive(this)
            }

            if (this is String) {
                if (this == "true") {
                    return JsonPrimitive(true)
                }
                if (this == "false") {
                    return JsonPrimitive(false)
                }
                // Long is tried before Double so integral text keeps an integral value: "10"
                // yields 10, not 10.0.
                val longValue = toLongOrNull()
                if (longValue != null) {
                    return JsonPrimitive(longValue)
                }
                val doubleValue = toDoubleOrNull()
                if (doubleValue != null) {
                    return JsonPrimitive(doubleValue)
                }
                return JsonPrimitive(this)
            }

            if (this is List<*>) {
                return JsonArrayElement(
                    map { it.toJsonElement() }
                )
            }

            // Keys are stringified with toString, so a null key becomes "null". Two keys with the
            // same string form collapse into one entry, and the later one wins.
            if (this is Map<*, *>) {
                return DestinationConfig(
                    entries.associate { (key, value) -> key.toString() to value.toJsonElement() }
                )
            }

            // Any other type is sent as its toString text.
            return JsonPrimitive(toString())
        }

    }

    /** Kind 21 ([target] a Context): the preference centre's part of the stored consent UI configuration. */
    val preferenceCenterTheme: org.json.JSONObject
        get() = com.lansano.otpublishers.headless.UI.UIProperty.e_2(target as android.content.Context).i()
            .optJSONObject("preferenceCenter") ?: org.json.JSONObject()

    /** Kind 21: the links' look that every consent screen shares (the configuration's "general"). */
    val globalTheme: app.coroutines.GlobalUiProperty
        get() {
            val general = com.lansano.otpublishers.headless.UI.UIProperty.e_2(target as android.content.Context).i()
                .optJSONObject("general") ?: org.json.JSONObject()
            return app.coroutines.GlobalUiProperty(2).also {
                it.linkColor = general.optString("linkColor").ifEmpty { null }
                it.shouldShowLinkUnderline = general.optBoolean("linkUnderline", false)
            }
        }
}
