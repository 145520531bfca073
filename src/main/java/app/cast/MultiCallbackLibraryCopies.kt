/*
 * Wraps one library object per instance in target and uses kind to choose behaviour, so each
 * constructor decides which of the interface methods can work. Most methods begin by casting
 * target to the single type they need: a sign-in storage, an open helper, a toolbar layout, a
 * class, a type, a class loader or a swipe behaviour. Calling a method on an instance built by a
 * constructor that stored another type ends in a ClassCastException. State that lasts between
 * calls lives only in target: mergeEntries updates its map on every event, and clearPreferences
 * relies on the storage stored by the Context constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.cast

import android.view.View
import accessibility.ViewCommand
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.widget.EditText
import androidx.media3.common.AudioAttributes
import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import app.coroutines.TaskRunnable
import collection.LongArrayMap
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage as SignInStorage
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.base.zac
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.t_2
import compat.LegacyViewController
import consumer.ValueConsumer
import db.DatabaseDriver
import dbhelper.OpenHelper
import dbsupport.SupportConnection
import events.PointerEventResult
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KClass
import layout.PositionCalculator
import loader.ContextTask
import org.json.JSONException
import pointer.PointerChange
import pointer.PointerState
import remote.RemoteClient
import remote.RemoteServiceProxy
import com.google.android.gms.tasks.TaskCompletionSource
import ui.EditTextHelper
import ui.PointerInputEvent
import viewcompat.ViewController
import androidx.core.view.WindowInsetsCompat
import viewcompat.WindowInsetsListener
import app.util.ConsumerHandler
import window.ListenerRegistration

// Members and kinds 5, 10 of MultiCallback: second copies of Play services (sign-in storage, remote
// calls), Firebase component discovery, Gson, androidx.sqlite, androidx.core insets and gestures,
// Compose pointer input, androidx.window, media3 audio attributes, Material (collapsing toolbar,
// swipe-dismiss) and consent SDK code that the library on the class path holds; no app code
// creates these kinds. Kept outside the build for good (README).
private class MultiCallbackLibraryCopies(
    var target: Any?,
    val kind: Int,
) : RemoteCall<Any, Any>, WindowInsetsListener, com.google.android.gms.common.internal.e_2,
    com.google.firebase.components.d_2, ObjectConstructor<Any>,
    ApiCallback<String>,
    DatabaseDriver, ViewCommand {

    /**
     * Kind is 0. The storage singleton goes into target, which clearPreferences later casts back.
     * The options JSON is looked up under a key built from "googleSignInOptions" and the default
     * account id, then parsed.
     */
    constructor(context: Context) : this(null, 0) {
        val storage = SignInStorage.getInstance(context)
        target = storage
        storage.getSavedDefaultGoogleSignInAccount()
        val accountId = storage.getValue("defaultGoogleSignInAccount")
        // TextUtils.isEmpty is true for both null and "", so in neither case are options read.
        if (!TextUtils.isEmpty(accountId)) {
            val optionsJson = storage.getValue(SignInStorage.buildKey("googleSignInOptions", accountId))
            if (optionsJson != null) {
                try {
                    GoogleSignInOptions.zaa(optionsJson)
                } catch (e: JSONException) {
                    // Unparseable stored options are ignored.
                }
            }
        }
    }

    /**
     * From API 30 a ViewController is built and given the view explicitly; earlier versions get
     * LegacyViewController. Both are created with 26, and the kind is 22.
     */
    constructor(view: View) : this(
        if (Build.VERSION.SDK_INT >= 30) ViewController(view, 26).also { it.view = view }
        else LegacyViewController(view, 26),
        22,
    )

    constructor(text: EditText) : this(EditTextHelper(text), 23)

    /**
     * Copies the media3 fields into a platform AudioAttributes. Capture policy is set only from
     * API 29 and spatialization behaviour only from API 32, because the platform builder has no
     * such setters below those levels.
     */
    constructor(attributes: AudioAttributes) : this(null, 6) {
        val builder = android.media.AudioAttributes.Builder()
            .setContentType(attributes.contentType)
            .setFlags(attributes.flags)
            .setUsage(attributes.usage)
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 29) builder.setAllowedCapturePolicy(attributes.allowedCapturePolicy)
        if (sdkInt >= 32) builder.setSpatializationBehavior(attributes.spatializationBehavior)
        target = builder.build()
    }

    constructor(openHelper: OpenHelper) : this(openHelper, 24)

    constructor(loader: ClassLoader) : this(loader, 25)

    /**
     * The GestureDetector gets a null Handler, and the kind is 21.
     */
    constructor(
        context: Context,
        listener: GestureDetector.SimpleOnGestureListener,
    ) : this(GestureDetector(context, listener, null), 21)

    companion object {
        var instance: MultiCallback? = null

        // Creates the single MultiCallback on first use and caches it in instance. The whole
        // check-and-create runs under a lock, so concurrent first calls share one object. Because
        // it is built from the application context, the cached object does not hold the caller's
        // Activity.
        @Synchronized
        fun getInstance(context: Context): MultiCallback {
            val applicationContext = context.applicationContext
            return synchronized(MultiCallback::class.java) {
                instance ?: MultiCallback(applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Gets a parcel from the service proxy, writes the payload held in target into it through
     * zac.zac, sends it with zad(1, parcel) and only then completes the task with null. If the
     * send throws, the task is never completed.
     */
    override fun accept(client: Any, completion: Any) {
        val gmsClient = client as RemoteClient
        val source = completion as TaskCompletionSource<Any?>

        val service = gmsClient.service as RemoteServiceProxy
        val payload = target as com.google.android.gms.common.internal.u_2

        val parcel = service.zaa().apply { zac.zac(this, payload) }
        service.zad(1, parcel)

        source.setResult(null as Void?)
    }

    /**
     * fileName is ignored; every call wraps the helper's writable database.
     */
    override fun open(fileName: String) = SupportConnection((target as OpenHelper).writableDatabase)

    /**
     * Runs the ContextTask on the executor held in target and returns the FutureTask. Callers wait
     * on it with get(), which rethrows any failure of the task.
     */
    fun scheduleTask(context: Context, name: String, callback: MultiCallback): FutureTask<*> {
        val task = ContextTask(context, name, callback, 0)
        val futureTask = FutureTask<Any?>(task)
        (target as ExecutorService).execute(futureTask)
        return futureTask
    }

    /**
     * When the layout does not fit system windows, the stored insets become null. A relayout is
     * requested only when the stored value changes. For example, with fitsSystemWindows false and
     * lastInsets already null, nothing is requested. The returned insets have the system window
     * part consumed.
     */
    override fun onApplyWindowInsets(insets: WindowInsetsCompat, view: View): WindowInsetsCompat {
        val layout = target as CollapsingToolbarLayout
        var newInsets: WindowInsetsCompat? = insets
        if (!layout.fitsSystemWindows) newInsets = null
        if (!Objects.equals(layout.lastInsets, newInsets)) {
            layout.lastInsets = newInsets
            layout.requestLayout()
        }
        return insets.impl.consumeSystemWindowInsets()
    }

    // Builds a change for every pointer from its previous state, then stores or drops that state.
    fun mergeEntries(event: PointerInputEvent, positionCalculator: PositionCalculator): PointerEventResult {
        val previous = target as LongArrayMap
        val changes = LongArrayMap(event.pointers.size)
        for (pointer in event.pointers) {
            val id = pointer.id
            val state = previous.get(id) as PointerState?
            val previousUptime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer missing from the map is new, so its previous values copy the current ones
            // with previousDown false. A first press therefore shows as a change from up to down.
            if (state == null) {
                previousUptime = pointer.uptime
                previousDown = false
                previousPosition = pointer.position
            } else {
                previousUptime = state.uptime
                previousDown = state.down
                // The saved position is in screen coordinates. It is mapped back through the
                // current calculator, so the previous and current positions are in the same local
                // frame even if the layout has moved.
                previousPosition = positionCalculator.screenToLocal(state.positionOnScreen)
            }
            changes.put(id, PointerChange(
                pointer.id,
                pointer.uptime,
                pointer.position,
                pointer.down,
                pointer.pressure,
                previousUptime,
                previousPosition,
                previousDown,
                pointer.type,
                pointer.historical,
                pointer.scrollDelta,
                pointer.originalPosition
            ))

            // Only pointers that are still down are kept, and a release removes its entry. The map
            // thus holds exactly the pointers down after the last event, and a later press with
            // the same id counts as new.
            if (pointer.down) {
                previous.put(id, PointerState(pointer.uptime, pointer.positionOnScreen, pointer.down))
            } else {
                previous.remove(id)
            }
        }
        return PointerEventResult(1, changes, event)
    }

    /**
     * Reads the metadata bundle of the registrar service's component. A missing PackageManager,
     * missing service info, unknown component or null metadata each logs a warning and returns an
     * empty list.
     */
    override fun g(contextObject: Any?): List<String> {
        val context = contextObject as Context
        val registrarService = target as Class<*>
        val bundle: BaseBundle =
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("ComponentDiscovery", "Context has no PackageManager.")
                    null
                } else {
                    val serviceInfo = packageManager.getServiceInfo(
                        ComponentName(context, registrarService), 128
                    )
                    if (serviceInfo == null) {
                        Log.w("ComponentDiscovery", "$registrarService has no service info.")
                        null
                    } else {
                        serviceInfo.metaData
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("ComponentDiscovery", "Application info not found.")
                null
            } ?: run {
                Log.w(
                    "ComponentDiscovery",
                    "Could not retrieve metadata, returning empty list of registrars.",
                )
                return emptyList()
            }

        val list = ArrayList<String>()
        // Keeps keys whose value equals the registrar name and that start with the prefix.
        // substring(31) removes the prefix, which is exactly 31 characters long. For example,
        // "com.google.firebase.components:a.B" yields "a.B".
        for (key in bundle.keySet()) {
            if ("com.google.firebase.components.ComponentRegistrar" == bundle.get(key) &&
                key.startsWith("com.google.firebase.components:")
            ) list.add(key.substring(31))
        }
        return list
    }

    /**
     * target must be a parameterized type whose first argument is a Class, such as EnumSet<Color>.
     * A raw EnumSet, or a wildcard or type variable as the argument, throws JsonIOException.
     * Otherwise the result is an empty set of that enum.
     */
    override fun construct(): Any {
        val type = target as Type
        if (type !is ParameterizedType) {
            throw JsonIOException("Invalid EnumSet type: $type")
        }
        val elementType = type.actualTypeArguments[0]
        if (elementType !is Class<*>) {
            throw JsonIOException("Invalid EnumSet type: $type")
        }
        @Suppress("UNCHECKED_CAST")
        return EnumSet.noneOf(elementType as Class<Nothing>)
    }

    /**
     * Loads the class by name through the loader in target, so the proxy and the method lookups
     * below use the Consumer type that this loader sees. If the loader cannot find it,
     * ClassNotFoundException is thrown.
     */
    fun loadConsumerClass(): Class<*> = (target as ClassLoader).loadClass(
        "java.util.function.Consumer",
    )

    /**
     * Holds this object's monitor and the storage's own lock together, so the clear cannot
     * interleave with other code that takes the storage lock.
     */
    @Synchronized
    fun clearPreferences() {
        val storage = target as SignInStorage
        val reentrantLock = storage.lock
        reentrantLock.lock()
        try {
            storage.preferences.edit().clear().apply()
        } finally {
            reentrantLock.unlock()
        }
    }

    /**
     * Builds a proxy that implements Consumer and forwards its calls to a ConsumerHandler built
     * from clazz and consumer. It then finds the add and remove listener methods on obj by name
     * through reflection. The registration keeps the remove method, obj and the same proxy
     * instance, so removal passes the identical listener. Lookup and invoke failures reach the
     * caller.
     */
    fun registerWindowLayoutListener(
        obj: Any,
        clazz: KClass<*>,
        activity: Activity,
        consumer: ValueConsumer,
    ): ListenerRegistration {
        val handler = ConsumerHandler(
            clazz,
            consumer,
        )
        val newProxyInstance = Proxy.newProxyInstance(
            target as ClassLoader,
            arrayOf(loadConsumerClass()),
            handler,
        )
        val method = obj.javaClass.getMethod(
            "addWindowLayoutInfoListener",
            Activity::class.java,
            loadConsumerClass(),
        )
        val arguments = arrayOfNulls<Any>(2)
        arguments[0] = activity
        arguments[1] = newProxyInstance
        method.invoke(obj, *arguments)
        val removeMethod = obj.javaClass.getMethod(
            "removeWindowLayoutInfoListener",
            loadConsumerClass(),
        )
        return ListenerRegistration(removeMethod, obj, newProxyInstance)
    }

    /**
     * Both branches log the same success message and do the work on a new thread. Kind 18 passes
     * this and the response; every other kind passes the response and target cast to t_2.
     */
    override fun onResponse(call: ApiCall<String>, response: ApiResponse<String>) {
        when (kind) {
            18 -> {
                OTLogger.c(4, "TV Vendor", "IAB Vendor Disclosure API Success")
                Thread(TaskRunnable(21, this, response)).start()
            }

            else -> {
                OTLogger.c(4, "TV Vendor", "IAB Vendor Disclosure API Success")
                Thread(
                    TaskRunnable(22, response, (target as t_2)),
                ).start()
            }
        }
    }

    /**
     * Kind 18 logs through OTLogger at level 6; every other kind logs through g_2.v.
     */
    override fun onFailure(call: ApiCall<String>, t: Throwable) {
        when (kind) {
            18 -> OTLogger.c(6, "TV Vendor", "IAB Vendor Disclosure API Failed :  ${t.message}")
            else -> com.appsflyer.internal.g_2.v("IAB Vendor Disclosure API Failed :  ", t.message, "TV Vendor")
        }
    }

    /**
     * When the behaviour allows the dismiss, the view is moved one full width sideways, made
     * transparent and reported to the listener, if one exists, and the method returns true.
     * Direction 0 in RTL or direction 1 in LTR moves it by -width; direction 0 in LTR moves it by
     * +width.
     */
    override fun perform(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        if (behavior.canSwipeDismissView(view)) {
            val isRtl = if (view.layoutDirection == 1) 1 else 0
            val direction = behavior.swipeDirection
            view.offsetLeftAndRight(if (direction == 0 && isRtl != 0 || direction == 1 && isRtl == 0) -view.width else view.width)
            view.alpha = 0.0f
            val listener = behavior.listener
            listener?.onDismiss(view)
            return true
        }
        return false
    }

    /**
     * Kind 5 yields a fresh AtomicReference holding null, kind 10 yields a LongArrayMap built from
     * null, and any other kind yields null.
     */
    private fun libraryCopies(kind: Int, target: Any?): Any? = when (kind) {
            5 -> AtomicReference<Any?>(null)
            10 -> LongArrayMap(null)
            else -> null
        }
}
