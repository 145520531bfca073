// MultiWrapper's members that serve only kinds no app code creates, with the constructors and
// companion helpers of those kinds (15, 16, 17, 18; default targets of kinds 7 and 13): second copies of library code that the
// libraries on the class path hold (Compose animation's vectorized spring and arc specs and their
// animation lookup; profileinstaller's diagnostics callback; the gms Tasks await latch's success,
// failure and cancel listeners, and a pending task's completion; gms ads' banner request
// internals). With them, another version of the app's web template callbacks (sign up, subscribe,
// offer, account; HomeActivity.accountViewModel, serviceLocator, hideOverlays and openOffer exist
// nowhere), its reset-password ApiCallback (ApiCall, ApiResponse), its pager ViewCommand
// (CameraProviderPermissionManager) and its LoadListener (LoadResult, LoadController), which this
// app does not hold. No app code creates these kinds (the app creates kind 1, ZXing's
// UPC-A writer through ApkLibraries, and kind 11, the consent flow's package-name provider), so
// MultiWrapper keeps UploadCallback, Writer and Provider among its supertypes (the others:
// ApiCallback, WebEventListener, ProfileInstaller.DiagnosticsCallback, OnSuccessListener,
// OnFailureListener, OnCanceledListener, VectorizedAnimationSpec, AnimationLookup, ViewCommand,
// LoadListener). Kept outside the build for good (README).
package app.dispatch3

import accessibility.ViewCommand
import androidx.compose.animation.core.AnimationVector as AnimVector
import animation.AnimationLookup
import androidx.compose.animation.core.VectorizedAnimationSpec
import bridge.WebEventListener
import entries.EntryList
import java.util.concurrent.CountDownLatch
import loader.LoadListener
import network.ApiCallback
import androidx.profileinstaller.ProfileInstaller
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import adrequest.AdRequestFactory
import adrequest.AdResponse
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.viewpager2.widget.ViewPager2
import animation.ArcSegment
import androidx.compose.animation.core.FloatAnimationSpec as ScalarAnimation
import androidx.compose.animation.core.FloatSpringSpec as ScalarSpring
import androidx.compose.animation.core.VectorizedSpringSpec
import camera.CameraProviderPermissionManager
import com.google.android.gms.internal.ads.zzdgp
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.server.json.auth.PasswordResetResponse
import java.util.concurrent.atomic.AtomicBoolean
import loader.LoadController
import loader.LoadResult
import network.ApiCall
import network.ApiResponse
import okhttp3.Response
import okhttp3.ResponseBody
import tasks.PendingTask

    /**
     * Kind 18 takes the flag's starting value and keeps it in a new AtomicBoolean as its target.
     */
    constructor(active: Boolean): this(AtomicBoolean(active), 18)

    /**
     * Kind 15: the target is the table of arc segments that buildArcs makes from each interval's
     * mode, the key times and the value row at each key time.
     */
    constructor(modes: IntArray, times: FloatArray, values: Array<FloatArray>):
        this(buildArcs(modes, times, values), 15)

    /**
     * Kind 17: the target is a vectorized spring, with the given vector as its per-component
     * visibility threshold.
     */
    constructor(dampingRatio: Float, stiffness: Float, threshold: AnimVector?):
        this(vectorTarget(dampingRatio, stiffness, threshold), 17)

    /**
     * Kind 16: a scalar spring with threshold 0.01f; get hands back this one spring for every
     * index.
     */
    constructor(dampingRatio: Float, stiffness: Float): this(ScalarSpring(dampingRatio, stiffness, 0.01f), 16)

        /** Builds one row of arc segments for each interval between two consecutive key times. */
        @JvmStatic
        private fun buildArcs(modes: IntArray, times: FloatArray, values: Array<FloatArray>): Array<Array<ArcSegment>?> {
            // n key times give n - 1 intervals, so times of size 3 give two rows; values must hold
            // at least as many rows as times has entries.
            val intervals = times.size - 1
            val arcs = arrayOfNulls<Array<ArcSegment>>(intervals)
            // lastArcMode remembers the last plain direction (1 or 2) so that mode 3 can flip it.
            // arcMode carries over unchanged into an interval whose mode is outside 0 to 5.
            var lastArcMode = 1
            var arcMode = 1
            for (index in 0 until intervals) {
                when (modes[index]) {
                    // Mode 0 becomes arc mode 3 and leaves the remembered direction alone, so a
                    // later mode 3 still flips from the last 1 or 2.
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
                        // Traced from the start value 1, the modes 3, 3, 1, 3 give the arc modes
                        // 2, 1, 1, 2.
                        lastArcMode = if (lastArcMode != 1) 1 else 2
                        arcMode = lastArcMode
                    }
                    // Modes 4 and 5 pass through as arc modes 4 and 5 without touching
                    // lastArcMode.
                    4 -> arcMode = 4
                    5 -> arcMode = 5
                }
                val start = values[index]
                val next = index + 1
                val end = values[next]
                val startTime = times[index]
                val endTime = times[next]
                // Values are read in (x, y) pairs, one segment per pair: four values per key time
                // give two segments.
                val count = start.size / 2 + start.size % 2
                val mode = arcMode
                // Segment k uses entries 2k and 2k + 1 of both the start row and the end row, and
                // shares this interval's mode and time span.
                arcs[index] = Array(count) { segment ->
                    val offset = segment * 2
                    ArcSegment(mode, startTime, endTime, start[offset], start[offset + 1], end[offset], end[offset + 1])
                }
            }
            // Every row from 0 until intervals has been filled by the loop, so no entry is still
            // null here.
            return arcs
        }

        @JvmStatic
        private fun vectorTarget(dampingRatio: Float, stiffness: Float, threshold: AnimVector?): VectorizedSpringSpec<AnimVector> {
            // Without a threshold every component shares one spring with threshold 0.01f, as in
            // kind 16.
            return VectorizedSpringSpec(dampingRatio, stiffness, threshold)
        }
    /**
     * The cast throws unless the target is a vectorized spring spec; otherwise the spec reports
     * itself as finite.
     */
    override val isInfinite: Boolean
        get() {
            target as VectorizedSpringSpec<*>
            return false
        }

    /**
     * Duration, value, velocity and end velocity are all forwarded unchanged to the kind 17
     * spring.
     */
    override fun getDurationNanos(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): Long =
        (target as VectorizedSpringSpec<AnimVector>).getDurationNanos(initialValue, targetValue, initialVelocity)

    override fun getValueFromNanos(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector =
        (target as VectorizedSpringSpec<AnimVector>).getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)

    /**
     * The same compressed-profile message is logged whatever code and data arrive.
     */
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onResultReceived(code: Int, data: Any?) {
        // Codes with no name here, such as 9, log an empty message.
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

        // Only codes 6, 7 and 8 log at error level, and there data must be a Throwable or null for
        // the cast to pass. After logging, the code is stored on the receiver as its resultCode.
        when (code) {
            6, 7, 8 -> Log.e("ProfileInstaller", s, data as Throwable?)
            else -> Log.d("ProfileInstaller", s)
        }
        (target as ProfileInstallReceiver).resultCode = code
    }

    /**
     * onCanceled, onFailure and onSuccess (outside kind 12) all count down the same latch, so a
     * latch made with count 1 opens on whichever outcome comes first.
     */
    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    /**
     * Page, content and tracking events are accepted and ignored.
     */
    override fun onPageEvent(eventData: String) {}

    override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector =
        (target as VectorizedSpringSpec<AnimVector>).getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)

    /**
     * A signed-in user gets nothing. Otherwise the sign-up screen opens with the raw event data
     * under "event_data".
     */
    override fun onSignUpRequested(eventData: String) {
        val activity = target as HomeActivity
        if (activity.accountViewModel().state().isLoggedIn) return
        val bundle = Bundle()
        bundle.putString("event_data", eventData)
        activity.openSignUp(bundle)
    }

    /**
     * The failure is posted as a "failed" reset answer carrying the throwable's message, which may
     * be null.
     */
    override fun onCallFailure(call: ApiCall, t: Throwable) {
        (target as MutableLiveData<Any?>).postValue(
            PasswordResetResponse("failed", t.message))
    }

    /**
     * Records a Subscribe click from the CategoryBottomSticky placement against the activity's
     * current analytics screen; the nulls and 56 are passed through as given.
     */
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

    /**
     * Moves the host pager back one page from the current item of the given view, and only while
     * the host accepts user input; it returns true either way.
     */
    override fun perform(view: View): Boolean {
        val pager = view as ViewPager2
        val spec = target as CameraProviderPermissionManager
        val item = pager.currentItem - 1
        val hostPager = spec.host as ViewPager2
        if (hostPager.isUserInputEnabled) {
            hostPager.setCurrentItem(item, true)
        }
        return true
    }

    override fun onFailure(e: Exception) {
        (target as CountDownLatch).countDown()
    }

    /**
     * For kind 12 the target is another MultiWrapper, and its own target is the pending task whose
     * delegate hears of completion.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            12 -> ((target as MultiWrapper)
                .target as PendingTask).delegate.notifyCompleted()
            else -> (target as CountDownLatch).countDown()
        }
    }

    override fun onContentEvent(eventData: String) {}

    /**
     * Overlays are hidden first; then the offer opens with its parameters, 0 and an empty string.
     */
    override fun onOfferSelected(offerParameters: RawOfferParameters) {
        (target as HomeActivity).run {
            hideOverlays()
            openOffer(offerParameters, 0, "")
        }
    }

    override fun getEndVelocity(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector =
        (target as VectorizedSpringSpec<AnimVector>).getEndVelocity(initialValue, targetValue, initialVelocity)

    /**
     * Signed-out users are sent to sign-in, and signed-in users to their account.
     */
    override fun onAccountRequested(eventData: String) {
        val activity = target as HomeActivity
        if (!activity.accountViewModel().state().isLoggedIn) {
            activity.openSignIn()
        } else {
            activity.openAccount()
        }
    }

    /**
     * A successful answer with a body posts that body as is. Every other case posts a "failed"
     * reset answer whose message is the second field of the parsed error body. For example, a 2xx
     * answer with no body has no error body either, so it posts "failed" with "".
     */
    override fun onCallResponse(call: ApiCall, response: ApiResponse) {
        val liveData: MutableLiveData<Any?> = target as MutableLiveData<Any?>
        val okhttpResponse: Response = response.raw
        val errorBody: ResponseBody? = response.errorBody
        if (okhttpResponse.isSuccessful) {
            val responseBody = response.body
            if (responseBody != null) {
                liveData.postValue(responseBody)
                return
            }
        }

        var defaultMessage = ""
        if (errorBody != null) {
            // Reading or parsing errors fall back to the empty message, so the LiveData still
            // receives an answer.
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

    override fun onTrackingEvent(eventData: String) {}

    /**
     * The result is stored and both flags are cleared before refresh is called.
     */
    override fun onLoaded(result: LoadResult?) {
        (target as LoadController).run {
            this.result = result
            isLoading = false
            isCancelled = false
            refresh()
        }
    }

    /**
     * Builds a banner request from the factory's own config, with an empty Bundle, and returns the
     * future that the request gives.
     */
    fun zza(): ListenableFuture<*> {
        val factory = target as AdRequestFactory
        return factory.createRequest(factory.config, null, "BANNER", null, null, Bundle()).zzb()
    }

    fun zzb(credentials: Any?) {
        (target as zzdgp).zza((credentials as AdResponse))
    }

    /**
     * The index is ignored, so every component animates with the same scalar spring.
     */
    override fun get(index: Int): ScalarAnimation = target as ScalarSpring

    /**
     * Only the throwable's message is passed on, not the throwable.
     */
    fun zza(e: Throwable) {
        (target as zzdgp).zzb(e.message)
    }

/**
 * Kind 13 starts with a one-count latch that the first success, failure or cancel releases. Kind 7
 * starts with a new EntryList. Any other kind starts with a null target.
 */
private fun defaultTargetCopies(kind: Int): Any? = when (kind) {
            13 -> CountDownLatch(1)
            7 -> EntryList()
            else -> null
}
