/*
 * Wraps a single untyped target whose role is chosen by an integer kind, and offers methods for
 * each role: hiding the soft keyboard for a View, identifying users and tracking events through an
 * AnalyticsClient, and reading UI theme settings from a JSON configuration loaded from shared
 * preferences. Each method casts target to the type it expects, so a caller must pair a method
 * with an instance built for that role. The companion turns arbitrary Kotlin values into kotlinx
 * JSON elements for event properties. It also parses org.json objects into style, text, link and
 * button property objects. The theme getters start from getUiConfig and hand each JSON section to
 * those parsers.
 */
package app.bridge

import app.analytics3.AnalyticsClient
import android.content.Context
import android.preference.PreferenceManager
import app.coroutines.GlobalUiProperty
import org.json.JSONException
import org.json.JSONObject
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
    /**
     * Fixed at construction; the Context constructor branches on it, and the other constructors
     * only store it.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped and mutable. Every instance method casts it (to View, AnalyticsClient or
     * JSONObject), so a mismatched kind surfaces as a cast failure at call time.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Fixes kind at 14 and stores the client as target, the shape identifyUser and track expect.
     */
    constructor(analytics: AnalyticsClient) {
        kind = 14
        target = analytics
    }

    /**
     * A null target returns quietly, but a non-View target fails the cast. Flags 0 requests no
     * special hide behaviour.
     */
    fun hideKeyboard() {
        val view = target as View? ?: return
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Works in a fixed order: log, stop if analytics is disabled, clear the previous user if the
     * id changed, dispatch the new identity to the store, launch a sync, and enqueue a TrackEvent
     * only once analytics is ready. Null email or externalUserId simply leaves that trait key out,
     * so both null gives an empty traits object.
     */
    fun identifyUser(userId: String, email: String?, externalUserId: String?) {
        val analytics = target as AnalyticsClient
        val traits = buildJsonObject {
            email?.let { put("email", it) }
            externalUserId?.let { put("user_id", it) }
        }
        // A non-empty userId is carried in the options as a one-element list; an empty one gets
        // the same default options that track uses when none are passed.
        val options =
            if (userId.isNotEmpty()) TrackOptions(listOf(DeviceInfo2(userId)), null, 5)
            else TrackOptions(null, null, 7)
        val storage = analytics.store
        val configuration = analytics.configuration
        val logger = configuration.logger
        logger.debug("Analytics(core): identify() called with userId='$userId', " + "traits=$traits, options=$options")
        // Returning here means a disabled client neither changes the stored user nor emits an
        // event.
        if (!AnalyticsState.isEnabled(analytics)) return
        val currentId = analytics.currentUserId()
        // The old user is cleared only when there was a non-empty id that differs from the new
        // one. Re-identifying with the same id, or identifying for the first time, keeps existing
        // state.
        if (currentId != null && currentId.isNotEmpty() && analytics.currentUserId() != userId) {
            AnalyticsClient.clearUser(analytics)
        }
        val taskData = TaskDispatcher(userId, traits, logger)
        storage.dispatch(taskData)
        // Store dispatch and this sync still run when the readiness check below fails; only the
        // event enqueue depends on readiness.
        TaskLauncher.launch(configuration.scope, configuration.dispatcher, null, SyncTask(analytics, null, 0), 2)
        if (!AnalyticsState.isReady(analytics)) return
        val trackEvent = TrackEvent(options, storage.eventContext.value as EventContext)
        // trySend never suspends, so a full or closed channel drops the event and only logs it.
        if (analytics.eventChannel.trySend(trackEvent).isFailure) {
            logger.error("Analytics(core): Failed to enqueue identify event \u2014 channel closed or full")
        }
    }

    /**
     * Props values are converted with toJsonElement, so string values such as "12" or "true" reach
     * the event as numbers or booleans. Keys are cast to String without being converted. Null
     * options become the same default that identifyUser uses for an empty userId.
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

            // Strings are coerced in the order exact boolean, then Long, then Double. "true"
            // becomes true, "42" becomes 42L and "3.5" becomes 3.5. "1e3" fails toLongOrNull but
            // parses as the double 1000.0. "True" and "abc" stay strings.
            if (this is String) {
                if (this == "true") {
                    return JsonPrimitive(true)
                }
                if (this == "false") {
                    return JsonPrimitive(false)
                }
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

            // Keys are stringified, so a null key becomes "null". Two keys that stringify alike
            // collapse, and associate keeps the last one.
            if (this is Map<*, *>) {
                return DestinationConfig(
                    entries.associate { (key, value) -> key.toString() to value.toJsonElement() }
                )
            }

            return JsonPrimitive(toString())
        }

        /**
         * Font settings are read from the same object as the colours, not from a nested key. Keys
         * that are absent leave the field at the ButtonTheme default.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseButtonProperty(obj: JSONObject): com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme {
            val property = com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme()
            property.a = parseFontProperty(obj)
            if (obj.has("backgroundColor")) {
                property.b = obj.getString("backgroundColor")
            }
            if (obj.has("textColor")) {
                property.c = obj.getString("textColor")
            }
            if (obj.has("borderColor")) {
                property.d = obj.getString("borderColor")
            }
            if (obj.has("borderWidth")) {
                property.e = obj.getString("borderWidth")
            }
            if (obj.has("borderRadius")) {
                property.f = obj.getString("borderRadius")
            }
            return property
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseFontProperty(obj: JSONObject): com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty {
            val property = com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty(1)
            if (obj.has("fontName")) {
                property.b = obj.getString("fontName")
            }
            if (obj.has("fontSize")) {
                property.c = obj.getString("fontSize")
            }
            if (obj.has("fontTextStyle")) {
                // Unlike the other keys, fontTextStyle must be convertible to an int, or getInt
                // throws JSONException.
                property.d = obj.getInt("fontTextStyle")
            }
            if (obj.has("typeFaceKey")) {
                property.e = obj.getString("typeFaceKey")
            }
            return property
        }

        /**
         * A link carries only a text property (same keys as parseTextProperty), stored in field c.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseLinkProperty(obj: JSONObject): com.lansano.otpublishers.headless.UI.UIProperty.LinkProperty {
            val property = com.lansano.otpublishers.headless.UI.UIProperty.LinkProperty(2)
            property.c = parseTextProperty(obj)
            return property
        }

        /**
         * Combines font keys with textAlignment and textColor read from one flat object.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseTextProperty(obj: JSONObject): androidx.recyclerview.widget.TextProperty {
            val property = androidx.recyclerview.widget.TextProperty(1)
            property.c = parseFontProperty(obj)
            if (obj.has("textAlignment")) {
                property.d = obj.getString("textAlignment")
            }
            if (obj.has("textColor")) {
                property.e = obj.getString("textColor")
            }
            return property
        }
    }

    /**
     * Kind 21 makes target a JSONObject read from a private (mode 0) shared-preferences file,
     * starting from an empty object. Every other kind makes target the app's default
     * SharedPreferences, which getUiConfig cannot cast to a JSONObject.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            // OneTrust UX parameters stored as JSON; other kinds use the default preferences
            21 -> {
                target = JSONObject()
                val string = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION",
                    0
                ).getString("OTT_UX_PARAMS_JSON", "")
                // The stored string is parsed only when this check fails. A malformed stored value
                // makes the JSONObject constructor throw JSONException out of this constructor.
                if (!com.lansano.otpublishers.headless.Internal.a_2.p(string)) {
                    target = JSONObject(string!!)
                }
            }

            else -> target = PreferenceManager.getDefaultSharedPreferences(context)
        }
    }

    /**
     * Returns null when the UIConfig key is absent. The cast requires target to be a JSONObject,
     * as built for kind 21.
     */
    @Throws(JSONException::class)
    fun getUiConfig(): JSONObject? {
        val config = target as JSONObject
        if (config.has("UIConfig")) {
            return config.getJSONObject("UIConfig")
        }
        return null
    }

    /**
     * Null when either UIConfig or its globalTheme section is missing.
     */
    val globalTheme: GlobalUiProperty? get() {
        val config = getUiConfig()
        val globalJson =
            if (config != null && config.has("globalTheme")) config.getJSONObject("globalTheme")
            else null

        var result: GlobalUiProperty? = null
        if (globalJson != null) {
            result = GlobalUiProperty(2)
            // Underlining defaults to true and is overridden only by the key spelled
            // "shouldShowlinkUnderline".
            result.shouldShowLinkUnderline = true
            if (globalJson.has("shouldShowlinkUnderline")) {
                result.shouldShowLinkUnderline = globalJson.getBoolean("shouldShowlinkUnderline")
            }
            if (globalJson.has("linkColor")) {
                result.linkColor = globalJson.getString("linkColor")
            }
        }

        return result
    }

    /**
     * Returns null unless UIConfig contains preferenceCenterTheme. Otherwise each present key
     * fills one field, and missing keys leave the PreferenceCenterTheme default.
     */
    @get:Throws(JSONException::class)
    val preferenceCenterTheme: com.lansano.otpublishers.headless.UI.UIProperty.PreferenceCenterTheme? get() {
        val config = getUiConfig()
        val preferenceThemeJson =
            if (config != null && config.has("preferenceCenterTheme")) config.getJSONObject("preferenceCenterTheme") else null

        var result: com.lansano.otpublishers.headless.UI.UIProperty.PreferenceCenterTheme? = null
        if (preferenceThemeJson != null) {
            result = com.lansano.otpublishers.headless.UI.UIProperty.PreferenceCenterTheme()
            if (preferenceThemeJson.has("backgroundColor")) {
                result.a = preferenceThemeJson.getString("backgroundColor")
            }
            if (preferenceThemeJson.has("lineBreakColor")) {
                result.b = preferenceThemeJson.getString("lineBreakColor")
            }
            if (preferenceThemeJson.has("toggleThumbColorOn")) {
                result.c = preferenceThemeJson.getString("toggleThumbColorOn")
            }
            if (preferenceThemeJson.has("toggleThumbColorOff")) {
                result.d = preferenceThemeJson.getString("toggleThumbColorOff")
            }
            if (preferenceThemeJson.has("toggleTrackColor")) {
                result.e = preferenceThemeJson.getString("toggleTrackColor")
            }
            if (preferenceThemeJson.has("rightChevronColor")) {
                result.h = preferenceThemeJson.getString("rightChevronColor")
            }
            // The boolean is stored as the string "true" or "false" in a StyleProperty.
            if (preferenceThemeJson.has("showLogoOnPC")) {
                val p = com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty(2)
                p.b = preferenceThemeJson.getBoolean("showLogoOnPC").toString()
                result.P = p
            }
            // Each parseTextProperty call builds a fresh object, so z, H, K and B hold separate
            // copies of the same title settings, and changing one leaves the others intact.
            if (preferenceThemeJson.has("summary")) {
                val summary = preferenceThemeJson.getJSONObject("summary")
                if (summary.has("title")) {
                    val title = summary.getJSONObject("title")
                    result.z = parseTextProperty(title)
                    result.H = parseTextProperty(title)
                    result.K = parseTextProperty(title)
                    result.B = parseTextProperty(title)
                }
                if (summary.has("description")) {
                    val description = summary.getJSONObject("description")
                    result.A = parseTextProperty(description)
                    result.G = parseTextProperty(description)
                }
            }
            if (preferenceThemeJson.has("purposesTitle")) {
                val title = preferenceThemeJson.getJSONObject("purposesTitle")
                result.I = parseTextProperty(title)
                result.C = parseTextProperty(title)
            }
            if (preferenceThemeJson.has("purposesAlwaysActiveStatus")) {
                result.J = parseTextProperty(preferenceThemeJson.getJSONObject("purposesAlwaysActiveStatus"))
            }
            if (preferenceThemeJson.has("buttons")) {
                // closeButtonColor is handled before closeButton so that result.O holds the
                // CloseButtonTheme that the closeButton branch then extends.
                val buttons = preferenceThemeJson.getJSONObject("buttons")
                if (buttons.has("closeButtonColor")) {
                    val closeButtonColor = buttons.getString("closeButtonColor")
                    val bp = com.lansano.otpublishers.headless.UI.UIProperty.CloseButtonTheme()
                    bp.e = closeButtonColor
                    result.O = bp
                }
                if (buttons.has("closeButton")) {
                    val closeButton = buttons.getJSONObject("closeButton")
                    val bp = result.O
                    val closeProperty = parseButtonProperty(closeButton)
                    // This branch checks the parsed backgroundColor (field b). When it passes,
                    // field h is set to "true" and the button is attached as O.i; otherwise the
                    // parsed closeButton is discarded.
                    if (!com.lansano.otpublishers.headless.Internal.a_2.p(closeProperty.b)) {
                        closeProperty.h = "true"
                        bp.i = closeProperty
                        result.O = bp
                    }
                }
                if (buttons.has("backButtonColor")) {
                    result.R = buttons.getString("backButtonColor")
                }
                if (buttons.has("acceptAll")) {
                    result.L = parseButtonProperty(buttons.getJSONObject("acceptAll"))
                }
                if (buttons.has("rejectAll")) {
                    result.M = parseButtonProperty(buttons.getJSONObject("rejectAll"))
                }
                if (buttons.has("confirmMyChoice")) {
                    val confirmProperty = buttons.getJSONObject("confirmMyChoice")
                    result.N = parseButtonProperty(confirmProperty)
                }
            }
            // Both links are parsed with the text-property keys, each wrapped by
            // parseLinkProperty.
            if (preferenceThemeJson.has("links")) {
                val links = preferenceThemeJson.getJSONObject("links")
                if (links.has("policyLink")) {
                    result.S = parseLinkProperty(links.getJSONObject("policyLink"))
                }
                if (links.has("vendorList")) {
                    result.T = parseLinkProperty(links.getJSONObject("vendorList"))
                }
            }
        }

        return result
    }
}
