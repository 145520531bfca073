@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch3

import accessibility.ViewCommand
import adrequest.AdRequestFactory
import adrequest.AdResponse
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.viewpager2.widget.ViewPager2
import androidx.compose.animation.core.AnimationVector as AnimVector
import animation.AnimationLookup
import animation.ArcSegment
import androidx.compose.animation.core.FloatAnimationSpec as ScalarAnimation
import androidx.compose.animation.core.FloatSpringSpec as ScalarSpring
import androidx.compose.animation.core.VectorizedAnimationSpec
import androidx.compose.animation.core.VectorizedSpringSpec
import com.google.zxing.Writer
import bridge.WebEventListener
import camera.CameraProviderPermissionManager
import com.google.android.gms.internal.ads.zzdgp
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.server.json.auth.PasswordResetResponse
import entries.EntryList
import java.util.EnumMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import com.google.zxing.oned.EAN13Writer
import loader.LoadController
import loader.LoadListener
import loader.LoadResult
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import okhttp3.Response
import okhttp3.ResponseBody
import androidx.profileinstaller.ProfileInstaller
import javax.inject.Provider
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import tasks.PendingTask
import text.TextUtil

/**
 * Each override casts target to the one type it expects, so a wrapper only serves the interfaces
 * that match its kind; any other call fails on the cast.
 */
class MultiWrapper(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) :
    UploadCallback,
    Writer,
    ApiCallback,
    WebEventListener,
    ProfileInstaller.DiagnosticsCallback,
    Provider<Any>,
    OnSuccessListener<Any?>,
    OnFailureListener,
    OnCanceledListener,
    VectorizedAnimationSpec<AnimVector>,
    AnimationLookup,
    ViewCommand,
    LoadListener {

    constructor(kind: Int): this(defaultTarget(kind), kind)

    /**
     * Kind 18 keeps only the flag, and no override here reads it back.
     */
    constructor(active: Boolean): this(AtomicBoolean(active), 18)

    /**
     * Kind 15 holds one row of arc segments for each interval between key times.
     */
    constructor(modes: IntArray, times: FloatArray, values: Array<FloatArray>):
        this(buildArcs(modes, times, values), 15)

    /**
     * Kind 17 wraps a vector spring, or a scalar spring when no threshold is given.
     */
    constructor(dampingRatio: Float, stiffness: Float, threshold: AnimVector?):
        this(vectorTarget(dampingRatio, stiffness, threshold), 17)

    /**
     * Kind 16 fixes the threshold at 0.01f.
     */
    constructor(dampingRatio: Float, stiffness: Float): this(ScalarSpring(dampingRatio, stiffness, 0.01f), 16)

    private companion object {
        @JvmStatic
        private fun defaultTarget(kind: Int) = when (kind) {
            2 -> null
            // A count of one means the first success, failure or cancel releases all waiters.
            13 -> CountDownLatch(1)
            7 -> EntryList()
            else -> EAN13Writer()
        }

        /** Builds one row of arc segments for each interval between two consecutive key times. */
        @JvmStatic
        private fun buildArcs(modes: IntArray, times: FloatArray, values: Array<FloatArray>): Array<Array<ArcSegment>?> {
            // Key times must hold at least one entry; a single time gives no intervals, and values
            // needs a row for every time.
            val intervals = times.size - 1
            val arcs = arrayOfNulls<Array<ArcSegment>>(intervals)
            // The direction outlives each interval, so mode 3 flips whichever direction modes 1, 2
            // or an earlier 3 last chose.
            var lastArcMode = 1
            var arcMode = 1
            for (index in 0 until intervals) {
                // Modes outside 0 to 5 keep the previous interval's arc mode.
                when (modes[index]) {
                    // Mode 0 leaves the remembered direction alone, so a later mode 3 still flips
                    // from it.
                    0 -> arcMode = 3
                    1 -> {
                        lastArcMode = 1
                        arcMode = lastArcMode
                    }
                    2 -> {
                        lastArcMode = 2
                        arcMode = lastArcMode
                    }
                    // Flips between the two arc directions.
                    3 -> {
                        lastArcMode = if (lastArcMode != 1) 1 else 2
                        arcMode = lastArcMode
                    }
                    4 -> arcMode = 4
                    5 -> arcMode = 5
                }
                val start = values[index]
                val next = index + 1
                val end = values[next]
                val startTime = times[index]
                val endTime = times[next]
                // Each segment takes one coordinate pair, so a row of 4 values gives 2 segments.
                val count = start.size / 2 + start.size % 2
                val mode = arcMode
                arcs[index] = Array(count) { segment ->
                    val offset = segment * 2
                    ArcSegment(mode, startTime, endTime, start[offset], start[offset + 1], end[offset], end[offset + 1])
                }
            }
            return arcs
        }

        @JvmStatic
        private fun vectorTarget(dampingRatio: Float, stiffness: Float, threshold: AnimVector?): VectorizedSpringSpec<AnimVector> {
            // Without a threshold every component shares one spring with threshold 0.01f, as in
            // kind 16.
            return VectorizedSpringSpec(dampingRatio, stiffness, threshold)
        }
    }

    override val isInfinite: Boolean
        get() {
            // The cast fails when target is not the spec; otherwise the answer is always false.
            target as VectorizedSpringSpec<*>
            return false
        }

    override fun getDurationNanos(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): Long =
        (target as VectorizedSpringSpec<AnimVector>).getDurationNanos(initialValue, targetValue, initialVelocity)

    override fun getValueFromNanos(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector =
        (target as VectorizedSpringSpec<AnimVector>).getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)

    override fun onDiagnosticReceived(code: Int, data: Any?) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onResultReceived(code: Int, data: Any?) {
        // Code 9 and unknown codes log an empty message.
        val s = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        when (code) {
            // Codes 6 to 8 are the error results, and data must then be null or a Throwable.
            6, 7, 8 -> Log.e("ProfileInstaller", s, data as Throwable?)
            else -> Log.d("ProfileInstaller", s)
        }
        (target as ProfileInstallReceiver).resultCode = code
    }

    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun onPageEvent(eventData: String) {}

    override fun get(): Any =
        ((target as Provider<*>).get() as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")

    override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector =
        (target as VectorizedSpringSpec<AnimVector>).getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)

    override fun onSignUpRequested(eventData: String) {
        val activity = target as HomeActivity
        // Users who are already signed in never reach sign up.
        if (activity.accountViewModel().state().isLoggedIn) return
        val bundle = Bundle()
        bundle.putString("event_data", eventData)
        activity.openSignUp(bundle)
    }

    override fun encode(contents: String, format: BarcodeFormat, width: Int, height: Int): BitMatrix =
        encode(contents, format, width, height, null)

    override fun encode(contents: String,
                        format: BarcodeFormat,
                        width: Int,
                        height: Int,
                        hints: Map<EncodeHintType, *>?): BitMatrix {
        // Only UPC-A is accepted; anything else fails before contents are checked.
        require(format == BarcodeFormat.UPC_A) { "Can only encode UPC-A, but got " + TextUtil.formatName(format) }
        val encoder = target as EAN13Writer
        var digits = contents
        val length = contents.length
        // Eleven digits get a check digit added; twelve are passed on without checking the last
        // one.
        if (length == 11) {
            // Appends the UPC-A check digit.
            var sum = 0
            for (i in 0 until 11) {
                // Digits at even indexes weigh 3, the rest weigh 1. For 03600029145 the sum is 58,
                // and (1000 - 58) % 10 gives check digit 2. Eleven digits sum to at most 207, so
                // the result is never negative.
                sum += (digits[i] - '0') * (if (i % 2 == 0) 3 else 1)
            }
            digits = TextUtil.newBuilder(digits).append((1000 - sum) % 10).toString()
        } else if (length != 12) {
            throw IllegalArgumentException(
                "Requested contents should be 11 or 12 digits long, but got " + contents.length)
        }
        // A leading zero turns the 12 digits into the 13 the encoder takes.
        return encoder.encode(TextUtil.concat("0", digits), BarcodeFormat.EAN_13, width, height, hints)
    }

    override fun onCallFailure(call: ApiCall, t: Throwable) {
        (target as MutableLiveData<Any?>).postValue(
            PasswordResetResponse("failed", t.message))
    }

    override fun onSubscribeClicked() {
        val activity = target as HomeActivity
        d_2.n(
            activity.serviceLocator.analyticsTracker,
            "SubscribeButton",
            "CategoryBottomSticky",
            "Subscribe",
            null,
            null,
            null,
            activity.analyticsScreen(),
            56)
    }

    override fun perform(view: View): Boolean {
        val pager = view as ViewPager2
        val spec = target as CameraProviderPermissionManager
        // On the first page the item is -1.
        val item = pager.currentItem - 1
        val hostPager = spec.host as ViewPager2
        // The host pager only moves when its flag is set, but the command always reports that it
        // was handled.
        if (hostPager.isUserInputEnabled) {
            hostPager.setCurrentItem(item, true)
        }
        return true
    }

    override fun onFailure(e: Exception) {
        (target as CountDownLatch).countDown()
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            // For kind 12 the target is another wrapper, and that wrapper holds the task.
            12 -> ((target as MultiWrapper)
                .target as PendingTask).delegate.notifyCompleted()
            else -> (target as CountDownLatch).countDown()
        }
    }

    override fun onContentEvent(eventData: String) {}

    override fun onOfferSelected(offerParameters: RawOfferParameters) {
        (target as HomeActivity).run {
            hideOverlays()
            openOffer(offerParameters, 0, "")
        }
    }

    override fun getEndVelocity(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector =
        (target as VectorizedSpringSpec<AnimVector>).getEndVelocity(initialValue, targetValue, initialVelocity)

    override fun onAccountRequested(eventData: String) {
        val activity = target as HomeActivity
        if (!activity.accountViewModel().state().isLoggedIn) {
            activity.openSignIn()
        } else {
            activity.openAccount()
        }
    }

    override fun onCallResponse(call: ApiCall, response: ApiResponse) {
        val liveData: MutableLiveData<Any?> = target as MutableLiveData<Any?>
        val okhttpResponse: Response = response.raw
        val errorBody: ResponseBody? = response.errorBody
        // A successful reply without a body falls through and is posted as a failure.
        if (okhttpResponse.isSuccessful) {
            val responseBody = response.body
            if (responseBody != null) {
                liveData.postValue(responseBody)
                return
            }
        }

        var defaultMessage = ""
        if (errorBody != null) {
            // The error body is read once here; bad JSON or a missing message leaves it empty.
            defaultMessage = try {
                Gson().fromJson(errorBody.string(), PasswordResetResponse::class.java)
                    .component2() ?: ""
            } catch (e: Exception) {
                ""
            }
        }
        val resetResponse = PasswordResetResponse("failed", defaultMessage)
        liveData.postValue(resetResponse)
    }

    override fun onUploadComplete(url: String?,
                                  statusCode: Int,
                                  exception: Throwable?,
                                  responseContent: ByteArray?,
                                  headers: Map<String?, List<String?>?>?) {
        (target as UploadHandler).onUploadResult(url,
            statusCode,
            exception,
            responseContent,
            headers)
    }

    override fun onTrackingEvent(eventData: String) {}

    override fun onLoaded(result: LoadResult?) {
        (target as LoadController).run {
            // Clearing both flags before refresh lets it treat the load as finished.
            this.result = result
            isLoading = false
            isCancelled = false
            refresh()
        }
    }

    fun zza(): ListenableFuture<*> {
        val factory = target as AdRequestFactory
        return factory.createRequest(factory.config, null, "BANNER", null, null, Bundle()).zzb()
    }

    fun zzb(credentials: Any?) {
        (target as zzdgp).zza((credentials as AdResponse))
    }

    /**
     * The index is ignored, so every position shares one spring.
     */
    override fun get(index: Int): ScalarAnimation = target as ScalarSpring

    fun zza(e: Throwable) {
        (target as zzdgp).zzb(e.message)
    }

}
