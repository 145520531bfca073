/*
 * Gathers thin static wrappers around Android framework calls, so callers reach newer platform
 * APIs through one object. Most methods pass one argument to a single framework getter or setter
 * and return the result. A few choose between a newer and an older API by SDK level: requesting
 * and abandoning audio focus, the minimum stream volume and the package version code. The shared
 * field a caches the AudioManager that h fills, either on the calling thread or through an
 * executor task while the caller waits. b reads a display cutout by reflection and returns null
 * when the expected reflection steps fail.
 */
package androidx.media3.common.audio

import app.coroutines.TaskRunnable
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Picture
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.icu.text.DecimalFormatSymbols
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.PrecomputedText
import android.util.Log
import android.view.Display
import android.view.DisplayCutout
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewStructure
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.util.ConditionVariable
import i9.DisplayCompatHelper
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.Executor
import v5.ExecutorProvider
import v5.LiveDataObserver

object PlatformApiCalls {

    /**
     * Cached manager that h returns. h reads it with a non-null assertion after the executor
     * branch, so the task started there must set it before the wait ends.
     */
    @JvmField
    var a: AudioManager? = null

    @JvmStatic
    fun A(view: View) {
        view.resetPivot()
    }

    @JvmStatic
    fun B(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetBottom
    }

    @JvmStatic
    fun C(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetLeft
    }

    @JvmStatic
    fun D(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetRight
    }

    @JvmStatic
    fun E(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetTop
    }

    @JvmStatic
    fun F(view: TextView, height: Int) {
        view.setFirstBaselineToTopHeight(height)
    }

    @JvmStatic
    fun G(structure: ViewStructure, maxTextLength: Int) {
        structure.setMaxTextLength(maxTextLength)
    }

    @JvmStatic
    fun H(view: View, ambientShadowColor: Int) {
        view.outlineAmbientShadowColor = ambientShadowColor
    }

    @JvmStatic
    fun I(view: View, spotShadowColor: Int) {
        view.outlineSpotShadowColor = spotShadowColor
    }

    @JvmStatic
    fun J(viewConfiguration: ViewConfiguration): Boolean {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent()
    }

    /**
     * From API 26 the platform request held in f is abandoned, and f must be non-null there or the
     * assertion throws. Older levels abandon by b, which must therefore be the focus-change
     * listener that the legacy call accepts.
     */
    @JvmStatic
    fun a(audioManager: AudioManager, audioFocusRequest: AudioFocusRequestCompat) {
        if (LiveDataObserver.SDK_INT >= 26) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest.f!! as AudioFocusRequest)
        } else {
            audioManager.abandonAudioFocus(audioFocusRequest.b)
        }
    }

    /**
     * Reads the {@link DisplayCutout} of a given {@link Display} through reflection on
     * `android.view.DisplayInfo`.
     */
    @JvmStatic
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchFieldException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun b(display: Display): DisplayCutout? {
        try {
            // The DisplayInfo class is loaded by name. If it is absent, the ClassNotFoundException
            // is logged below and null is returned.
            val displayInfoClass = Class.forName("android.view.DisplayInfo")
            val displayInfoConstructor = displayInfoClass.getConstructor()
            displayInfoConstructor.setAccessible(true)

            val displayInfo = displayInfoConstructor.newInstance()
            // getDisplayInfo is looked up on the display's runtime class, with the DisplayInfo
            // type as its parameter. It is then invoked to fill the new instance in place.
            val getDisplayInfoMethod: Method = display.javaClass.getDeclaredMethod("getDisplayInfo", displayInfo.javaClass)

            getDisplayInfoMethod.setAccessible(true)
            getDisplayInfoMethod.invoke(display, displayInfo)

            // The cutout is read from a private field of the filled instance. Any value that is
            // not a DisplayCutout, including null, gives null.
            val cutoutField: Field = displayInfo.javaClass.getDeclaredField("displayCutout")
            cutoutField.setAccessible(true)

            val displayCutout = cutoutField.get(displayInfo)
            return if (displayCutout is DisplayCutout) displayCutout else null
        } catch (e: Exception) {
            // Only the six reflection failures listed are logged and turned into null. Any other
            // exception propagates to the caller unchanged.
            when (e) {
                is ClassNotFoundException,
                is NoSuchMethodException,
                is NoSuchFieldException,
                is IllegalAccessException,
                is InvocationTargetException,
                is InstantiationException -> {
                    Log.w(DisplayCompatHelper.TAG, e)
                    return null
                }
                else -> {
                    throw e  // Re-throwing unexpected errors
                }
            }
        }
    }

    /**
     * From API 28 the full 64-bit code is returned as a Long; earlier levels return the int
     * versionCode. The runtime type of the returned Number therefore depends on the SDK level.
     */
    @JvmStatic
    fun c(info: PackageInfo): Number {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            info.versionCode
        }
    }

    @JvmStatic
    fun d(normalTypeface: Typeface?, style: Int, isItalic: Boolean): Typeface {
        return Typeface.create(normalTypeface, style, isItalic)
    }

    /**
     * Messages posted through this handler are asynchronous, so synchronization barriers on the
     * looper do not hold them back.
     */
    @JvmStatic
    fun e(looper: Looper): Handler {
        return Handler.createAsync(looper)
    }

    @JvmStatic
    fun f(looper: Looper): Handler {
        return Handler.createAsync(looper)
    }

    @JvmStatic
    fun g(picture: Picture): Bitmap {
        return Bitmap.createBitmap(picture)
    }

    /**
     * Returns the audio manager of the application context. Off the main looper it is loaded on
     * the executor while the calling thread waits.
     */
    @JvmStatic
    @Synchronized
    fun h(context: Context): AudioManager {
        // Every later lookup in this method uses appContext, not the passed context.
        var appContext = context.applicationContext
        if (appContext != null) {
            a = null // the cached manager is dropped whenever an application context exists
        }

        // A non-null cache can only be seen here when applicationContext returned null, because
        // otherwise the step above has just cleared it.
        if (a != null) {
            return a!!
        }

        val looper = Looper.myLooper()
        // With no looper, or on the main looper, the service is fetched synchronously on this
        // thread.
        if (looper == null || looper === Looper.getMainLooper()) {
            a = (appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)
        } else {
            // On any other looper thread, a TaskRunnable of kind 1 gets appContext and this
            // condition variable and runs on the provider's executor. This thread calls b on the
            // variable before reading the cache.
            val latch = ConditionVariable()
            ExecutorProvider.getExecutor()
                .execute(TaskRunnable(1, appContext, latch))
            latch.b()
        }
        // Both branches leave the result in the shared field, so a cache still null at this point
        // throws.
        return a!!
    }

    @JvmStatic
    fun i(displayCutout: DisplayCutout): List<Rect> {
        return displayCutout.boundingRects
    }

    @JvmStatic
    fun j(symbols: DecimalFormatSymbols): Array<String> {
        return symbols.digitStrings
    }

    @JvmStatic
    fun k(info: PackageInfo): Long {
        return info.longVersionCode
    }

    @JvmStatic
    fun l(context: Context): Executor {
        return context.mainExecutor
    }

    /**
     * The argument is typed Any? and cast here, so a null or a non-Icon argument throws instead of
     * returning a value. The same holds for n, v and w.
     */
    @JvmStatic
    fun m(icon: Any?): Int {
        return (icon as Icon).resId
    }

    @JvmStatic
    fun n(icon: Any?): String? {
        return (icon as Icon).resPackage
    }

    @JvmStatic
    fun o(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetBottom
    }

    @JvmStatic
    fun p(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetLeft
    }

    @JvmStatic
    fun q(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetRight
    }

    @JvmStatic
    fun r(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetTop
    }

    @JvmStatic
    fun s(viewConfiguration: ViewConfiguration): Int {
        return viewConfiguration.scaledHoverSlop
    }

    /**
     * Below API 28 the manager is not asked at all and the minimum is reported as 0.
     */
    @JvmStatic
    fun t(audioManager: AudioManager, streamType: Int): Int {
        return if (LiveDataObserver.SDK_INT >= 28)
            audioManager.getStreamMinVolume(streamType)
        else
            0
    }

    @JvmStatic
    fun u(textView: AppCompatTextView): PrecomputedText.Params {
        return textView.textMetricsParams
    }

    @JvmStatic
    fun v(icon: Any?): Int {
        return (icon as Icon).type
    }

    @JvmStatic
    fun w(icon: Any?): Uri? {
        return (icon as Icon).uri
    }

    @JvmStatic
    fun x(): ClassLoader? {
        return WebView.getWebViewClassLoader()
    }

    @JvmStatic
    fun y(webView: WebView): Looper? {
        return webView.webViewLooper
    }

    /**
     * From API 26 the prebuilt platform request in f is passed and must be non-null. Earlier
     * levels use the three-argument legacy form: listener b, the value of d.c() in the stream-type
     * position and a as the duration hint. Either way the platform's focus result code is
     * returned.
     */
    @JvmStatic
    fun z(audioManager: AudioManager, audioFocusRequest: AudioFocusRequestCompat): Int {
        if (LiveDataObserver.SDK_INT >= 26) {
            return audioManager.requestAudioFocus(audioFocusRequest.f!! as AudioFocusRequest)
        } else {
            return audioManager.requestAudioFocus(
                audioFocusRequest.b,
                audioFocusRequest.d.c(),
                audioFocusRequest.a
            )
        }
    }
}
