// ValueWrapper's members that no built code calls, with the constructors of the kinds they serve
// (7, 12, 27, 28, the bare kind one and kind+flag): second copies of
// library code that the libraries on the class path hold (androidx.webkit's WebView provider
// factory, statics, compat converter and web message listener; retrofit's Gson converter; Gson's
// ObjectConstructor; Firebase encoders' JSON DataEncoder; Material AppBarLayout's insets listener;
// Room's migration container; Compose's velocity tracker clamp and offset negation; the Compose
// recomposer's awaiter vector (resume/cancel); Braze UI's in-app message view focus; the Mixpanel
// SDK's people increment, default event properties and distinct-id store; the consent SDK's
// vendor-list search listener, the rest of its UX-parameter theme reader (the purpose details, SDK
// list, vendor details and vendor list themes and the search bar parser, which call getUiConfig
// and the JSON property parsers that ValueWrapper holds) and its shared-preference helpers (on the
// default preferences that ValueWrapper's Context constructor opens for a kind other than 21)).
// No app code creates these kinds: the app creates kind 14, the Rudder analytics client, and the
// built PreferenceCenterFragment creates kind 21 with its Context, whose constructor, getUiConfig,
// globalTheme, preferenceCenterTheme and parsers ValueWrapper holds. ValueWrapper keeps no
// supertypes (the others: WebMessageListenerBoundaryInterface,
// Converter, ProviderFactory, DataEncoder, InsetsListener, ObjectConstructor, QueryTextListener).
// Kept outside the build for good (README).
package app.bridge

import com.google.firebase.encoders.DataEncoder
import com.google.gson.internal.ObjectConstructor
import retrofit2.Converter
import insets.InsetsListener
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import search.QueryTextListener
import android.net.Uri
import android.util.Log
import android.view.Window
import android.webkit.WebView
import android.widget.TextView
import app.webview.bridge.PostMessageData
import app.webview.bridge.WebMessageListener
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil as CompatUtils
import checks.AssertionLog
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.encoders.json.JsonDataEncoderBuilder
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.TypeAdapter
import com.lansano.otpublishers.headless.UI.fragment.w_2
import geometry.DeviceUtils
import androidx.core.view.WindowInsetsCompat
import java.io.IOException
import java.io.StringWriter
import java.io.Writer
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.CancellationException
import com.google.gson.stream.JsonReader as JsonStreamReader
import com.google.gson.stream.JsonToken
import androidx.room.migration.Migration as SchemaMigration
import okhttp3.ResponseBody
import androidx.webkit.internal.JavaScriptReplyProxyImpl
import androidx.webkit.internal.WebViewFeatureInternal
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import com.google.gson.internal.reflect.ReflectionHelper as ReflectionSupport
import app.seek.ContinuationEntry
import kotlinx.coroutines.CancellableContinuation
import text.TextViewWrapper
import tracking.PeopleUpdateMessage
import app.lib.Offset
import app.lib.OffsetNegated
import app.lib.OffsetSource
import app.lib.OffsetZero
import units.VelocityUnits2
import androidx.compose.runtime.collection.MutableVector as ObjectVector
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.input.pointer.util.VelocityTracker as VelocityTracker2
import androidx.compose.ui.unit.Velocity
import warnings.WarningLogger
import app.util.LibraryAccess
import android.content.SharedPreferences
import android.os.Message
import android.preference.PreferenceManager
import app.cast.MultiCallback
import org.json.JSONException
import org.json.JSONObject
import app.coroutines.GlobalUiProperty
import app.receivers.IdentifyMessage
import app.receivers.MixpanelClient
import app.lib.VendorDetailsProperty

    /**
     * Sets only the kind. The flag argument is not read, and target is left for the caller to
     * fill, as onPostMessage does for each kind-8 port right after creating it.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 12 holds the given class loader as its target.
     */
    constructor(loader: ClassLoader) {
        kind = 12
        target = loader
    }

    /**
     * Kind 7 keeps only the TypeAdapter; the Gson instance is not stored. convert later reads each
     * response body through this adapter.
     */
    constructor(gson: com.google.gson.Gson, adapter: TypeAdapter<*>) {
        kind = 7
        target = adapter
    }

    /**
     * Kind 28 holds a TextViewWrapper around the view, not the view itself.
     */
    constructor(view: TextView) {
        kind = 28
        target = TextViewWrapper(view)
    }

    /**
     * Kind 27 holds a WindowInsetsControllerCompat built from this window and view pair.
     */
    constructor(window: Window, view: View) {
        kind = 27
        // The compat controller picks the implementation for the running SDK level.
        target = WindowInsetsControllerCompat(window, view)
    }

    /**
     * The kind picks the container placed in target. Kind 11 gets the vector of ContinuationEntry
     * that resumeAllRequests and cancelRequests drain, and kind 25 gets the VelocityTracker that
     * clampVelocity reads. Any other kind gets an empty, insertion-ordered LinkedHashMap, which is
     * the shape addMigration expects.
     */
    constructor(kind: Int) {
        this.kind = kind
        target = when (kind) {
            11 -> mutableVectorOf<ContinuationEntry>()
            25 -> VelocityTracker2()
            else -> LinkedHashMap<Any?, Any?>()
        }
    }

    /**
     * Sends a Mixpanel people "$add" update for one numeric property. The key/value pair becomes a
     * JSON object, buildEventProperties wraps it under "$add" with token, time and identity
     * fields, and the result goes to the dispatcher's worker. For key "visits" and 1.0, the
     * payload starts {"$add":{"visits":1.0},"$token":...}. A JSONException while building is
     * logged, not thrown.
     */
    fun incrementProperty(key: String, value: Double) {
        val mp = target as MixpanelClient
        // Opt-out is checked before the map is built, before JSON conversion and again before
        // dispatch. An opt-out seen at any of these points stops the update from being sent.
        if (mp.hasOptedOutTracking()) return
        val properties = HashMap<String, Double>()
        properties[key] = value
        if (mp.hasOptedOutTracking()) return
        val addProperties = JSONObject(properties as MutableMap<*, *>)
        try {
            val update = buildEventProperties(addProperties, "\$add")
            if (!mp.hasOptedOutTracking()) {
                val dispatcher = mp.messages
                val peopleMessage = PeopleUpdateMessage(mp.token, update)
                val message = Message.obtain()
                message.what = 0
                message.obj = peopleMessage
                // The message carries what = 0 and the PeopleUpdateMessage as obj; Message.obtain
                // takes an instance from the platform's message pool.
                dispatcher.worker.runMessage(message)
            }
        } catch (exception: JSONException) {
            Log.e("MixpanelAPI.API", "Exception incrementing properties", exception)
        }
    }

    /**
     * Resumes each waiting continuation with Unit in index order, then empties the vector so a
     * later call does not reach the same entries again.
     */
    fun resumeAllRequests() {
        val store = target as ObjectVector<*>
        for (index in 0 until store.size) {
            val entry = store[index] as ContinuationEntry
            entry.continuation.resumeWith(Result.success(Unit))
        }
        store.clear()
    }

    /**
     * Chooses where focus lands for a view target. Text editors, and any view in edit mode,
     * request focus themselves; other views use whatever already holds focus under their root. A
     * null target returns at once.
     */
    fun focusView() {
        val view = target as View? ?: return
        val focusedView: View?
        if (view.isInEditMode || view.onCheckIsTextEditor()) {
            view.requestFocus()
            focusedView = view
        } else {
            // For a view that is not a text editor, the view itself is not focused, and the result
            // may be null when nothing under the root has focus.
            focusedView = view.rootView.findFocus()
        }
        // With nothing focused, the root's android.R.id.content view is the fallback. If that
        // lookup also gives null, nothing is posted.
        val focusTarget = focusedView ?: view.rootView.findViewById<View>(android.R.id.content)
        // The c_2 runnable is posted only while the chosen view has window focus. It runs later
        // from the view's message queue, not inside this call.
        if (focusTarget != null && focusTarget.hasWindowFocus()) {
            focusTarget.post(
                com.braze.ui.inappmessage.views.c_2(
                    focusTarget,
                    9
                )
            )
        }
    }

    /**
     * Builds the envelope for a Mixpanel people update. eventProperties goes under the key
     * eventName, followed by $token, $time (epoch milliseconds) and $had_persisted_distinct_id.
     * $device_id and $distinct_id/$user_id are added only when known, and $mp_metadata comes last.
     * JSONException propagates to the caller.
     */
    @Throws(JSONException::class)
    fun buildEventProperties(eventProperties: Any?, eventName: String): JSONObject {
        val properties = JSONObject()
        val mp = this.target as MixpanelClient
        val store = mp.persistentIdentity
        // The identity store loads lazily. Checking identitiesLoaded, loading and reading
        // eventsDistinctId under the store's lock makes them one step with respect to other
        // threads using the store.
        val persistedUserId: String? = synchronized(store) {
            if (!store.identitiesLoaded) {
                store.readIdentities()
            }
            store.eventsDistinctId
        }

        val mp2 = this.target as MixpanelClient
        val deviceId = mp2.getDeviceId()
        properties.put(eventName, eventProperties)
        properties.put("\$token", mp2.token)
        properties.put("\$time", System.currentTimeMillis())
        val store2 = mp2.persistentIdentity
        // This is a second locked read of the same store, this time for hadPersistedDistinctId. If
        // the first read loaded the identities, this one finds them already loaded.
        val isHadPersistedDistinctId: Boolean = synchronized(store2) {
            if (!store2.identitiesLoaded) {
                store2.readIdentities()
            }
            store2.hadPersistedDistinctId
        }

        // Both identity keys receive the same persisted id. When no id is stored, neither key is
        // written; likewise, a null device id leaves out $device_id.
        properties.put("\$had_persisted_distinct_id", isHadPersistedDistinctId)
        if (deviceId != null) {
            properties.put("\$device_id", deviceId)
        }
        if (persistedUserId != null) {
            properties.put("\$distinct_id", persistedUserId)
            properties.put("\$user_id", persistedUserId)
        }
        properties.put("\$mp_metadata", mp2.metadata.buildMetadata(false))
        return properties
    }

    /**
     * Both branches store the text in the view model's k and then call f(). An empty string is
     * stored as "" exactly like any other text.
     */
    override fun onSearchTextChanged(newText: String) {
        val viewModelLazy = (target as w_2).r
        if (newText.isEmpty()) {
            val viewModel = viewModelLazy.value as com.lansano.otpublishers.headless.UI.viewmodel.d_2
            viewModel.k = ""
            viewModel.f()
        } else {
            val viewModel = viewModelLazy.value as com.lansano.otpublishers.headless.UI.viewmodel.d_2
            viewModel.k = newText
            viewModel.f()
        }
    }

    /**
     * A submitted query takes the same path as a text change: it is stored in k, then f() is
     * called.
     */
    override fun onSearchQuery(query: String) {
        val viewModel = (target as w_2).r.value as com.lansano.otpublishers.headless.UI.viewmodel.d_2
        viewModel.k = query
        viewModel.f()
    }

    /**
     * Reads one JSON value from a Retrofit ResponseBody through the kind-7 TypeAdapter. The body
     * is closed on every exit, including when reading or the end-of-document check throws.
     */
    override fun convert(value: Any?): Any? {
        val body = value as ResponseBody
        val reader = JsonStreamReader(body.charStream())
        // The reader is strict, so JSON that only lenient mode would accept makes the read fail.
        reader.isLenient = false
        try {
            return (target as TypeAdapter<*>).read(reader).also {
                // After the value, only the end of input may follow. A body holding a complete
                // value followed by further text is rejected rather than silently cut short.
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw com.google.gson.JsonIOException("JSON document was not fully consumed.")
                }
            }
        } finally {
            body.close()
        }
    }

    /**
     * The factory's createWebView gives back an InvocationHandler. castToSuppLibClass wraps it in
     * a proxy that implements WebViewProviderBoundaryInterface.
     */
    override fun createWebView(webview: WebView): WebViewProviderBoundaryInterface? {
        val it = this.target
        return CompatUtils.castToSuppLibClass(
            WebViewProviderBoundaryInterface::class.java,
            (it as WebViewProviderFactoryBoundaryInterface).createWebView(webview)
        ) as WebViewProviderBoundaryInterface
    }

    /**
     * Returns whatever features the wrapped factory reports, unlike getSupportedFeatures, which
     * answers with a fixed list.
     */
    override fun getFeatures(): Array<String>? {
        val it = this.target
        return (it as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * Handles insets the way AppBarLayout does. Insets are kept only when the layout fits system
     * windows; otherwise null is kept. Work happens only when that value differs from the layout's
     * private lastInsets, which is read and written through LibraryAccess.
     */
    override fun applyWindowInsets(windowInsets: WindowInsetsCompat?, view: View?): WindowInsetsCompat? {
        val appBarLayout = target as AppBarLayout
        val fitsSystemWindows =
            if (appBarLayout.fitsSystemWindows) windowInsets
            else null

        // Objects.equals accepts nulls. Going from no insets to no insets does nothing, while null
        // to a value, or one value to a different one, triggers the update.
        if (!Objects.equals(
                LibraryAccess.get<WindowInsetsCompat?>(appBarLayout, "lastInsets"),
                fitsSystemWindows
            )
        ) {
            LibraryAccess.set(appBarLayout, "lastInsets", fitsSystemWindows)
            // The layout draws only when it has a status bar foreground and a positive top inset.
            // For example, a foreground with a top inset of 0 still sets willNotDraw to true.
            // requestLayout then lays the bar out again with the new insets.
            val willNotDraw =
                !(appBarLayout.statusBarForeground != null && LibraryAccess.call<Int>(appBarLayout, "getTopInset") > 0)
            appBarLayout.setWillNotDraw(willNotDraw)
            appBarLayout.requestLayout()
        }

        // The incoming insets are returned unconsumed whatever was stored, so later handlers still
        // receive them.
        return windowInsets
    }

    /**
     * A fresh encoder is built from the JsonDataEncoderBuilder target on every call, so builder
     * settings made between calls apply to the next encode.
     */
    @Throws(IOException::class)
    override fun encode(obj: Any, writer: Writer) {
        val builder = this.target as JsonDataEncoderBuilder
        // The built encoder closes its JSON writer and flushes it, so all buffered output reaches
        // the writer.
        builder.build().encode(obj, writer)
    }

    /**
     * Uses the same proxy wrapping as createWebView, this time for the factory's statics handler.
     */
    override fun getStatics(): StaticsBoundaryInterface? {
        val it = target
        return CompatUtils.castToSuppLibClass(
            StaticsBoundaryInterface::class.java,
            (it as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    /**
     * Answers with a new two-element array of feature names on each call, whatever the wrapped
     * factory supports.
     */
    override fun getSupportedFeatures(): Array<String> {
        val features = arrayOf(
            "WEB_MESSAGE_LISTENER",
            "WEB_MESSAGE_ARRAY_BUFFER",
        )
        return features
    }

    /**
     * Uses the same proxy wrapping for the converter between platform webkit objects and their
     * compat counterparts.
     */
    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface? {
        val it = target
        return CompatUtils.castToSuppLibClass(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (it as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter
        ) as WebkitToCompatConverterBoundaryInterface
    }

    /**
     * kind 17 holds a Class and creation is delegated to Gson's UnsafeAllocator. Every other kind holds a
     * no-argument Constructor.
     */
    override fun construct(): Any? {
        return when (this.kind) {
            17 -> {
                val clazz = target as Class<*>
                try {
                    // UnsafeAllocator creates the object without running any constructor. Its
                    // fields keep JVM defaults (0, false, null) rather than values from field
                    // initializers.
                    UnsafeAllocator.INSTANCE.newInstance(clazz)
                } catch (exception: Exception) {
                    throw RuntimeException(
                        ("Unable to create instance of $clazz. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem."),
                        exception
                    )
                }
            }

            else -> {
                val ctor = target as Constructor<*>
                try {
                    ctor.newInstance()
                } catch (exception2: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionSupport.constructorToString(ctor) + "' with no args",
                        exception2
                    )
                } catch (exception3: InvocationTargetException) {
                    // When the constructor itself throws, that exception becomes the cause instead
                    // of the InvocationTargetException wrapper around it.
                    val inner = exception3.cause
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionSupport.constructorToString(ctor) + "' with no args",
                        inner
                    )
                } catch (unused: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        unused
                    )
                }
            }
        }
    }

    /**
     * Registers a Room migration in a map keyed by start version, whose TreeMap values keep
     * migrations sorted by end version in ascending order. Adding 3→5 stores it at
     * migrations[3][5]; adding another 3→5 logs a warning and replaces the first.
     */
    fun addMigration(migration: SchemaMigration) {
        val startVersion = migration.startVersion
        val endVersion = migration.endVersion
        @Suppress("UNCHECKED_CAST")
        val migrations = target as LinkedHashMap<Int, TreeMap<Int, SchemaMigration>>
        // The inner TreeMap for a start version is created on first use, so a start version
        // appears as a key only once a migration from it has been added.
        var byEndVersion = migrations[startVersion]
        if (byEndVersion == null) {
            byEndVersion = TreeMap()
            migrations[startVersion] = byEndVersion
        }
        // A duplicate end version is not an error: the later registration wins, after a "ROOM"
        // warning that names both migrations.
        if (byEndVersion.containsKey(endVersion)) {
            Log.w("ROOM", "Overriding migration " + byEndVersion[endVersion] + " with " + migration)
        }
        byEndVersion[endVersion] = migration
    }

    /**
     * Negating OffsetZero returns it unchanged. Any other offset is wrapped in OffsetNegated with
     * the sign-flipped value from the OffsetSource target; a source value of 2.5 is passed on as
     * -2.5.
     */
    fun negate(offset: Offset): Offset {
        val transform = target as OffsetSource
        return if (offset is OffsetZero) offset
        else OffsetNegated(-transform.offsetValue(), offset)
    }

    /**
     * Adapts a platform post-message callback to the app's WebMessageListener. The raw message
     * becomes a boundary proxy, its payload becomes PostMessageData, and the reply handler becomes
     * a JavaScriptReplyProxyImpl passed to the listener.
     */
    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        uri: Uri,
        side: Boolean,
        reply: InvocationHandler
    ) {
        val boundaryMessage =
            CompatUtils.castToSuppLibClass(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface
        val rawPorts = boundaryMessage.ports ?: emptyArray()
        val ports = Array(rawPorts.size) { i ->
            val rawPort = rawPorts[i]
            val port = ValueWrapper(8, false)
            port.target = CompatUtils.castToSuppLibClass(
                WebMessagePortBoundaryInterface::class.java,
                rawPort
            ) as WebMessagePortBoundaryInterface
            port
        }
        // The payload interface is only read when the WebView supports it
        val messageData = if (WebViewFeatureInternal.WEB_MESSAGE_ARRAY_BUFFER.isSupportedByWebView()) {
            val payload = CompatUtils.castToSuppLibClass(
                WebMessagePayloadBoundaryInterface::class.java,
                boundaryMessage.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            // Payload type 0 gives a string message and type 1 an array buffer. Any other type
            // gives null, and in that case the listener is not called at all.
            when (payload.type) {
                0 -> PostMessageData(payload.asString)
                1 -> PostMessageData(payload.asArrayBuffer)
                else -> null
            }
        } else {
            PostMessageData(boundaryMessage.data)
        }
        if (messageData != null) {
            (target as WebMessageListener).onPostMessage(
                view,
                messageData,
                uri,
                side,
                JavaScriptReplyProxyImpl.forInvocationHandler(reply)
            )
        }
    }

    /**
     * Computes velocity with the kind-25 tracker, bounded by a maximum whose x and y are packed
     * into one Long. The result is packed the same way through DeviceUtils.pack.
     */
    fun clampVelocity(maximumVelocity: Long): Long {
        val velocityTracker = target as VelocityTracker2
        // The test is written as !(x > 0), so NaN components also trigger the warning. A maximum
        // of (0, 500) reports it, but the calculation still goes ahead with that maximum.
        if (!(VelocityUnits2.getX(maximumVelocity) > 0.0f) || !(VelocityUnits2.getY(maximumVelocity) > 0.0f)) {
            WarningLogger.report("maximumVelocity should be a positive value. You specified=" + VelocityUnits2.format(maximumVelocity))
        }
        val velocity = velocityTracker.calculateVelocity(
            Velocity(VelocityUnits2.getX(maximumVelocity), VelocityUnits2.getY(maximumVelocity))
        )
        return DeviceUtils.pack(velocity.x, velocity.y)
    }

    /**
     * Cancels each pending continuation with the given cause. The continuations are first copied
     * into an array sized from the vector, and the cancel loop then works only from that array.
     */
    fun cancelRequests(cause: CancellationException) {
        val store = target as ObjectVector<*>
        val size = store.size
        val continuations = arrayOfNulls<CancellableContinuation<Unit>>(size)
        for (index in 0 until size) {
            val entry = store[index] as ContinuationEntry
            continuations[index] = entry.continuation
        }
        var index2 = 0
        while (index2 < size) {
            continuations[index2]!!.cancel(cause)
            index2++
        }
        // Returns quietly when the vector is empty after cancelling; otherwise it reports
        // "uncancelled requests present" through AssertionLog.fail.
        if (store.size == 0) return
        AssertionLog.fail("uncancelled requests present")
    }

    /**
     * Encodes to a String through encode(obj, writer). An IOException is swallowed, and whatever
     * was written before it is returned, which may be an empty string.
     */
    override fun encode(obj: Any): String {
        val writer = StringWriter()
        try {
            encode(obj, writer)
        } catch (exception: IOException) {
        }
        return writer.toString()
    }

    /**
     * The value comes before the key here. apply() updates the in-memory preferences at once and
     * writes them to disk in the background.
     */
    fun putInt(value: Int, key: String) {
        (this.target as SharedPreferences).edit().putInt(key, value).apply()
    }

    /**
     * The contains check means no editor is opened when the key is absent.
     */
    fun removePreference(key: String) {
        val shared = target as SharedPreferences
        if (shared.contains(key)) {
            shared.edit().remove(key).apply()
        }
    }

    /**
     * Takes key first and value second; like putInt, it writes with apply().
     */
    fun putString(key: String, value: String) {
        (this.target as SharedPreferences).edit().putString(key, value).apply()
    }

    /**
     * Reads the UI config's "purposeDetailsTheme" object into a g_2 and returns null when the
     * config or that object is missing. Only keys that are present are copied, so absent ones
     * leave fields at their defaults. getString turns numbers and booleans into strings, while
     * getJSONObject throws JSONException when the value is not an object.
     */
    @Throws(JSONException::class)
    fun getPurposeDetailsTheme(): com.lansano.otpublishers.headless.UI.UIProperty.g_2? {
        val config = getUiConfig()
        // Each section reader asks getUiConfig afresh rather than sharing one parsed config.
        val detailsJson =
            if (config != null && config.has("purposeDetailsTheme")) config.getJSONObject("purposeDetailsTheme") else null

        var result: com.lansano.otpublishers.headless.UI.UIProperty.g_2? = null
        if (detailsJson != null) {
            result = com.lansano.otpublishers.headless.UI.UIProperty.g_2()
            if (detailsJson.has("backgroundColor")) {
                result.a = detailsJson.getString("backgroundColor")
            }
            if (detailsJson.has("lineBreakColor")) {
                result.b = detailsJson.getString("lineBreakColor")
            }
            if (detailsJson.has("toggleThumbColorOn")) {
                result.c = detailsJson.getString("toggleThumbColorOn")
            }
            if (detailsJson.has("toggleThumbColorOff")) {
                result.d = detailsJson.getString("toggleThumbColorOff")
            }
            if (detailsJson.has("toggleTrackColor")) {
                result.e = detailsJson.getString("toggleTrackColor")
            }
            if (detailsJson.has("backButtonColor")) {
                result.f = detailsJson.getString("backButtonColor")
            }
            if (detailsJson.has("groupSummary")) {
                val summary = detailsJson.getJSONObject("groupSummary")
                if (summary.has("title")) {
                    val title = summary.getJSONObject("title")
                    result.k = parseTextProperty(title)
                    result.l = parseTextProperty(title)
                }
                if (summary.has("description")) {
                    result.m = parseTextProperty(summary.getJSONObject("description"))
                }
            }
            if (detailsJson.has("consentTitle")) {
                result.n = parseTextProperty(detailsJson.getJSONObject("consentTitle"))
            }
            if (detailsJson.has("legitInterestTitle")) {
                result.o = parseTextProperty(detailsJson.getJSONObject("legitInterestTitle"))
            }
            if (detailsJson.has("purposesAlwaysActiveStatus")) {
                result.p = parseTextProperty(detailsJson.getJSONObject("purposesAlwaysActiveStatus"))
            }
            // Each link is parsed separately with parseLinkProperty; a missing "links" object
            // skips all three.
            if (detailsJson.has("links")) {
                val links = detailsJson.getJSONObject("links")
                if (links.has("vendorList")) {
                    result.r = parseLinkProperty(links.getJSONObject("vendorList"))
                }
                if (links.has("sdkList")) {
                    result.q = parseLinkProperty(links.getJSONObject("sdkList"))
                }
                if (links.has("fullLegalText")) {
                    result.s = parseLinkProperty(links.getJSONObject("fullLegalText"))
                }
            }
        }

        return result
    }

    /**
     * Builds the SDK-list theme from "sdkListTheme", taking only allowAllToggleText from
     * "vendorListTheme". Null is returned whenever sdkListTheme is missing, even if
     * vendorListTheme exists.
     */
    @Throws(JSONException::class)
    fun getSdkAndVendorListTheme(): com.lansano.otpublishers.headless.UI.UIProperty.VendorListProperty? {
        val config = getUiConfig()
        val sdkThemeJson =
            if (config != null && config.has("sdkListTheme")) config.getJSONObject("sdkListTheme") else null

        // The vendor section comes from a second getUiConfig call rather than reusing the first
        // result.
        val secondConfig = getUiConfig()
        val vendorThemeJson =
            if (secondConfig != null && secondConfig.has("vendorListTheme")) secondConfig.getJSONObject(
                "vendorListTheme"
            ) else null

        var sdkTheme: com.lansano.otpublishers.headless.UI.UIProperty.VendorListProperty? = null
        if (sdkThemeJson != null) {
            val theme = com.lansano.otpublishers.headless.UI.UIProperty.VendorListProperty()
            if (sdkThemeJson.has("backgroundColor")) {
                theme.a = sdkThemeJson.getString("backgroundColor")
            }
            if (sdkThemeJson.has("lineBreakColor")) {
                theme.b = sdkThemeJson.getString("lineBreakColor")
            }
            if (sdkThemeJson.has("filterOnColor")) {
                theme.c = sdkThemeJson.getString("filterOnColor")
            }
            if (sdkThemeJson.has("filterOffColor")) {
                theme.d = sdkThemeJson.getString("filterOffColor")
            }
            if (sdkThemeJson.has("searchBar")) {
                theme.n = parseSearchBarProperty(sdkThemeJson.getJSONObject("searchBar"))
            }
            if (sdkThemeJson.has("summary")) {
                val summary = sdkThemeJson.getJSONObject("summary")
                if (summary.has("title")) {
                    theme.k = parseTextProperty(summary.getJSONObject("title"))
                }
                if (summary.has("description")) {
                    theme.l = parseTextProperty(summary.getJSONObject("description"))
                }
            }
            // allowAllToggleText is the single value taken from vendorListTheme. When
            // vendorListTheme or that key is absent, the field keeps its default.
            if (vendorThemeJson != null && vendorThemeJson.has("allowAllToggleText")) {
                theme.m = parseTextProperty(vendorThemeJson.getJSONObject("allowAllToggleText"))
            }
            if (sdkThemeJson.has("filterList")) {
                val filterList = sdkThemeJson.getJSONObject("filterList")
                if (filterList.has("selectionColor")) {
                    theme.o = filterList.getString("selectionColor")
                }
                if (filterList.has("navItem")) {
                    theme.p = parseTextProperty(filterList.getJSONObject("navItem"))
                }
                if (filterList.has("sdkItem")) {
                    theme.q = parseTextProperty(filterList.getJSONObject("sdkItem"))
                }
                // Here backButtonColor is read from filterList.buttons, not from the theme's top
                // level as in the purpose-details theme.
                if (filterList.has("buttons")) {
                    val buttons = filterList.getJSONObject("buttons")
                    if (buttons.has("backButtonColor")) {
                        theme.e = buttons.getString("backButtonColor")
                    }
                    if (buttons.has("applyFilter")) {
                        theme.r = parseButtonProperty(buttons.getJSONObject("applyFilter"))
                    }
                }
            }
            sdkTheme = theme
        }

        return sdkTheme
    }

    /**
     * Follows the same pattern for "vendorDetailsTheme" into a VendorDetailsProperty. This method
     * declares no JSONException, yet getJSONObject can still throw it when an object key holds
     * another type.
     */
    fun getVendorDetailsTheme(): VendorDetailsProperty? {
        val config = getUiConfig()
        val detailsJson =
            if (config != null && config.has("vendorDetailsTheme")) config.getJSONObject("vendorDetailsTheme") else null

        var result: VendorDetailsProperty? = null
        if (detailsJson != null) {
            val property = VendorDetailsProperty(1)
            if (detailsJson.has("backgroundColor")) {
                property.backgroundColor = detailsJson.getString("backgroundColor")
            }
            if (detailsJson.has("toggleThumbColorOn")) {
                property.toggleThumbColorOn = detailsJson.getString("toggleThumbColorOn")
            }
            if (detailsJson.has("toggleThumbColorOff")) {
                property.toggleThumbColorOff = detailsJson.getString("toggleThumbColorOff")
            }
            if (detailsJson.has("toggleTrackColor")) {
                property.toggleTrackColor = detailsJson.getString("toggleTrackColor")
            }
            if (detailsJson.has("backButtonColor")) {
                property.backButtonColor = detailsJson.getString("backButtonColor")
            }
            if (detailsJson.has("title")) {
                property.title = parseTextProperty(detailsJson.getJSONObject("title"))
            }
            if (detailsJson.has("detailsSummary")) {
                val detailsSummary = detailsJson.getJSONObject("detailsSummary")
                if (detailsSummary.has("title")) {
                    property.summaryTitle = parseTextProperty(detailsSummary.getJSONObject("title"))
                }
                if (detailsSummary.has("description")) {
                    property.summaryDescription = parseTextProperty(detailsSummary.getJSONObject("description"))
                }
            }
            if (detailsJson.has("consentTitle")) {
                property.consentTitle = parseTextProperty(detailsJson.getJSONObject("consentTitle"))
            }
            if (detailsJson.has("legitInterestTitle")) {
                property.legitInterestTitle = parseTextProperty(detailsJson.getJSONObject("legitInterestTitle"))
            }
            if (detailsJson.has("links")) {
                val links = detailsJson.getJSONObject("links")
                if (links.has("privacyNotice")) {
                    property.privacyNotice = parseLinkProperty(links.getJSONObject("privacyNotice"))
                }
            }
            result = property
        }

        return result
    }

    /**
     * Reads "vendorListTheme" into an a_2 and then the top-level "pageHeader" into a separate
     * header. Either may be missing, and null is returned only when both are.
     */
    @Throws(JSONException::class)
    fun getVendorListTheme(): com.lansano.otpublishers.headless.UI.UIProperty.a_2? {
        val config = getUiConfig()
        val globalJson =
            if (config != null && config.has("vendorListTheme")) config.getJSONObject("vendorListTheme") else null

        var result: com.lansano.otpublishers.headless.UI.UIProperty.a_2? = null
        if (globalJson != null) {
            val theme = com.lansano.otpublishers.headless.UI.UIProperty.a_2()
            if (globalJson.has("backgroundColor")) {
                theme.a = globalJson.getString("backgroundColor")
            }
            if (globalJson.has("lineBreakColor")) {
                theme.b = globalJson.getString("lineBreakColor")
            }
            if (globalJson.has("filterOnColor")) {
                theme.f = globalJson.getString("filterOnColor")
            }
            if (globalJson.has("filterOffColor")) {
                theme.g = globalJson.getString("filterOffColor")
            }
            if (globalJson.has("filterSelectionColor")) {
                theme.h = globalJson.getString("filterSelectionColor")
            }
            if (globalJson.has("toggleThumbColorOn")) {
                theme.c = globalJson.getString("toggleThumbColorOn")
            }
            if (globalJson.has("toggleThumbColorOff")) {
                theme.d = globalJson.getString("toggleThumbColorOff")
            }
            if (globalJson.has("toggleTrackColor")) {
                theme.e = globalJson.getString("toggleTrackColor")
            }
            if (globalJson.has("rightChevronColor")) {
                theme.m = globalJson.getString("rightChevronColor")
            }
            if (globalJson.has("searchBar")) {
                theme.u = parseSearchBarProperty(globalJson.getJSONObject("searchBar"))
            }
            if (globalJson.has("filterNavText")) {
                theme.q = parseTextProperty(globalJson.getJSONObject("filterNavText"))
            }
            if (globalJson.has("title")) {
                theme.r = parseTextProperty(globalJson.getJSONObject("title"))
            }
            if (globalJson.has("allowAllToggleText")) {
                theme.s = parseTextProperty(globalJson.getJSONObject("allowAllToggleText"))
            }
            if (globalJson.has("filterItemTitle")) {
                theme.t = parseTextProperty(globalJson.getJSONObject("filterItemTitle"))
            }
            if (globalJson.has("buttons")) {
                val buttons = globalJson.getJSONObject("buttons")
                if (buttons.has("backButtonColor")) {
                    theme.x = buttons.getString("backButtonColor")
                }
                if (buttons.has("confirmMyChoices")) {
                    theme.v = parseButtonProperty(buttons.getJSONObject("confirmMyChoices"))
                }
                if (buttons.has("applyFilter")) {
                    theme.w = parseButtonProperty(buttons.getJSONObject("applyFilter"))
                }
            }
            result = theme
        }

        // The header comes from the config's top-level "pageHeader", not from inside
        // vendorListTheme.
        val headerConfig = getUiConfig()
        val headerJson =
            if (headerConfig != null && headerConfig.has("pageHeader")) headerConfig.getJSONObject("pageHeader") else null
        var header: MultiCallback? = null
        if (headerJson != null) {
            // The header is a kind-19 MultiCallback whose target is a TextProperty. Its font comes
            // from parseFontProperty over the whole pageHeader object, and textColor is copied
            // when present.
            header = MultiCallback(19)
            val support = androidx.recyclerview.widget.TextProperty(1)
            support.c = parseFontProperty(headerJson)
            if (headerJson.has("textColor")) {
                support.e = headerJson.getString("textColor")
            }
            header.target = support
        }
        if (header != null) {
            // A pageHeader without a vendorListTheme still produces a result: an empty a_2 is
            // created only to carry the header in y.
            result = result ?: com.lansano.otpublishers.headless.UI.UIProperty.a_2()
            result.y = header
        }

        return result
    }

        /**
         * Stores a new events distinct id, then announces it. Identities are loaded first if they
         * were not yet, so the id is set on a loaded store before writeIdentities runs. After
         * that, an IdentifyMessage with what = 4 goes to the dispatcher's worker.
         */
        @JvmStatic
        fun setDistinctId(wrapper: ValueWrapper, distinctId: String) {
            // Both locks are taken on the same store object; JVM monitors are reentrant, so the
            // inner synchronized block does not block on the outer one.
            synchronized((wrapper.target as MixpanelClient).persistentIdentity) {
                val store = (wrapper.target as MixpanelClient).persistentIdentity
                synchronized(store) {
                    if (!store.identitiesLoaded) {
                        store.readIdentities()
                    }
                    store.eventsDistinctId = distinctId
                    store.writeIdentities()
                }
            }
            val clientTarget = wrapper.target as MixpanelClient
            val dispatcher = clientTarget.messages
            val identifyMessage = IdentifyMessage(
                distinctId,
                clientTarget.token
            )
            val message = Message.obtain()
            message.what = 4
            message.obj = identifyMessage
            dispatcher.worker.runMessage(message)
        }

        /**
         * Copies each search-bar key present in obj into a new SearchBarProperty as a string;
         * missing keys stay null.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseSearchBarProperty(obj: JSONObject): SearchBarProperty {
            val property = SearchBarProperty(1)
            if (obj.has("backgroundColor")) {
                property.backgroundColor = obj.getString("backgroundColor")
            }
            if (obj.has("textColor")) {
                property.textColor = obj.getString("textColor")
            }
            if (obj.has("placeholderTextColor")) {
                property.placeholderTextColor = obj.getString("placeholderTextColor")
            }
            if (obj.has("iconColor")) {
                property.iconColor = obj.getString("iconColor")
            }
            if (obj.has("clearButtonColor")) {
                property.clearButtonColor = obj.getString("clearButtonColor")
            }
            if (obj.has("borderColor")) {
                property.borderColor = obj.getString("borderColor")
            }
            if (obj.has("borderWidth")) {
                property.borderWidth = obj.getString("borderWidth")
            }
            if (obj.has("borderRadius")) {
                property.borderRadius = obj.getString("borderRadius")
            }
            // typeFaceKey is written into the StyleProperty created by SearchBarProperty's
            // textProperty initializer. If textProperty no longer held a TextProperty whose c is a
            // StyleProperty, one of the casts would throw ClassCastException.
            if (obj.has("typeFaceKey")) {
                val fontJson = property.textProperty as androidx.recyclerview.widget.TextProperty
                (fontJson.c as com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty).e = obj.getString("typeFaceKey")
            }
            return property
        }
