// Kinds 1 to 24, 26 and 27 of app.coroutines.TaskRunnable, with the constructor that only kind
// 20 uses, and the former else kind. Most are second copies of library code that the libraries on
// the class path hold: media3's audio manager set-up on a background thread 1, its metrics
// listener 2-6, audio renderer and sink 7 and 8 and spherical view 9; Braze's in-app message view
// 10; Firebase components' providers 11 and 12, events 13, concurrent executors 14-16 (15: the
// callable-to-future completion) and messaging 17 and 18; mParticle 19; the consent SDK's OT
// logging and preference helpers 20, its TV vendor-disclosure fetches 21 and 22 and its TV
// vendor-list focus scrolling 23; androidx.activity's back dispatcher 24; fragment strict mode's
// penalty 26. Kind 27 fills SubscriptionManagementFragment's offer list. Only kinds 1 (the media3
// copy androidx/media3/common/audio/PlatformApiCalls.kt), 21 and 22 (app/cast/MultiCallbackLibraryCopies.kt),
// 23 (the consent SDK copy VendorListFocusListener) and 27
// (app/dispatch2/MultiRoleHandlerLibraryCopies.kt) have creators in the files, and those stay
// outside the build, so no built code creates these kinds (the app creates kinds 0 and 28,
// SerialExecutor's, and 25, the onboarding offer carousel's DelayedUiTask, which TaskRunnable
// runs). The else kind: a long-sparse-array dispatch over sources.SparseArrayOwner and
// sparsearrays.SparseArrayDispatcher, which this app does not hold and which no caller
// hands in. Kept outside the build for good (README).
package app.coroutines

import com.braze.ui.inappmessage.`DefaultInAppMessageViewWrapper$open$2`
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.os.HandlerThread
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.ViewGroup
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.recyclerview.widget.RecyclerView
import app.cast.MultiCallback
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.inject.Provider
import com.google.firebase.messaging.ImageDownload
import com.mparticle.MParticle
import com.mparticle.MParticleOptions
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import completion.FutureCompleter
import futures.SettableFuture
import installations.InstallationStore
import java.util.concurrent.Callable
import retrofit2.Response
import org.json.JSONObject
import preferences.PreferenceHelper
import androidx.fragment.app.strictmode.Violation
import android.util.LongSparseArray
import sources.SparseArrayOwner
import sparsearrays.SparseArrayDispatcher

// TaskRunnable's primary constructor, to which the kind 20 constructor delegates.
private class TaskRunnableLibraryCopies(val kind: Int, val target: Any?, val argument: Any?) {
    /**
     * Fixes kind to 20, so dispatch takes the advertising-id branch, whose casts expect this
     * Context as target and this JSONObject as argument.
     */
    constructor(
        helper: com.lansano.otpublishers.headless.Internal.Helper.b_2,
        target: Context,
        argument: JSONObject
    ) : this(
        kind = 20,
        target = target,
        argument = argument
    )
}

/**
 * Runs the branch chosen by kind, casting target and argument to the types that branch needs, so a
 * mismatched pair throws ClassCastException before any work is done. The result is the value of
 * the branch's last expression. Most branches give Unit or the value of the call they end with.
 * Kind 26 never returns normally.
 */
private fun libraryCopies(kind: Int, target: Any?, argument: Any?): Any? = when (kind) {
             // Any kind not listed below, including 0, 25 and 28, falls to the else branch.
             1 -> {
                target as Context
                 val conditionVariable = argument as ConditionVariable
                // The service lookup can give null, and that null is stored as it is.
                val audioManager =
                     target.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                 androidx.media3.common.audio.PlatformApiCalls.a = audioManager
                // The static field is set before the condition variable opens. A thread blocked on
                // it therefore sees the stored AudioManager as soon as it wakes.
                conditionVariable.open()
            }
            // Kinds 2 to 6 each cast the target to MediaMetricsListener and the argument to one
            // metrics event type, then pass both to a static helper of that class.
            2 -> {
                target as MediaMetricsListener?
                argument as TrackChangeEvent?
                MediaMetricsListener.d(target, argument)
            }
            3 -> {
                target as MediaMetricsListener?
                argument as NetworkEvent?
                MediaMetricsListener.c(target, argument)
            }
            4 -> {
                target as MediaMetricsListener?
                argument as PlaybackErrorEvent?
                MediaMetricsListener.a(target, argument)
            }
            5 -> {
                target as MediaMetricsListener?
                argument as PlaybackMetrics?
                MediaMetricsListener.b(target, argument)
            }
            6 -> {
                target as MediaMetricsListener?
                argument as PlaybackStateEvent?
                MediaMetricsListener.e(target, argument)
            }
            7 -> {
                target as AudioRendererEventListener.EventDispatcher?
                AudioRendererEventListener.EventDispatcher.l(target, argument as String?)
            }
            // With a null listener the safe call skips everything, argument included. With a
            // listener present, a null argument fails the non-null cast with a
            // NullPointerException.
            8 -> {
                target as AudioSink.Listener?
                 target?.onAudioTrackReleased(argument as AudioSink.AudioTrackConfig)
            }
            9 -> {
                target as SphericalGLSurfaceView?
                 SphericalGLSurfaceView.b(target, argument as SurfaceTexture?)
            }
            10 -> {
                target as DefaultInAppMessageViewWrapper?
                 `DefaultInAppMessageViewWrapper$open$2`.b(target, argument as ViewGroup?)
            }
             11 -> {
                target as com.google.firebase.components.l?
                ComponentRuntime.b(target, argument as Provider<*>?)
            }
            12 -> {
                target as com.google.firebase.components.k?
                ComponentRuntime.d(target, argument as Provider<*>?)
            }
            13 -> {
                // The entry's key is the handler and its value is not read here, so the event goes
                // to the key alone.
                target as Map.Entry<*,*>
                val event = argument as Event<Any?>?
                (target.key as EventHandler<Any?>).handle(event)
            }
            14 -> {
                target as Runnable
                val settings = argument as com.google.firebase.concurrent.a_2
                // Priority and, when settings.d is non-null, the strict-mode policy are applied to
                // the current thread before target runs, so the task runs under them.
                Process.setThreadPriority(settings.c)
                if(settings.d != null) {
                    StrictMode.setThreadPolicy(settings.d!!)
                }
                target.run()
            }
             15 -> {
                 target as Callable<*>
                 val future: SettableFuture =
                     (argument as FutureCompleter).future as com.google.firebase.concurrent.i_2
                 // The future completes either way: with call's result, or with any Exception the
                 // callable throws.
                 try {
                     future.set(target.call())
                 } catch (e: Exception) {
                     future.setException(e)
                 }
            }
            16 -> {
                target as Runnable
                argument as com.google.firebase.concurrent.l
                 // The finally block makes b.release() and then a() run even when target throws;
                 // the exception still propagates afterwards.
                 try {
                     target.run()
                 } finally {
                     argument.b.release()
                     argument.a()
                 }
            }
            17 -> {
                target as com.google.firebase.messaging.h_2
                 argument as Intent?
                target.a(argument)

             }
            18 -> {
                target as ImageDownload?
                argument as InstallationStore?
                ImageDownload.a(target, argument)
            }
            19 -> {
                target as MParticleOptions?
                argument as HandlerThread?
                MParticle.d(target, argument)
            }
             20 -> {
                 target as Context
                 argument as JSONObject?
                 OTLogger.c(
                     4,
                     "GoogleAdInfo",
                     "Getting AdvertisingIdClient info in BG thread"
                )
                 // getAdvertisingIdInfo blocks while it fetches the info, so this branch runs off
                 // the main thread. The result goes to b_2.b only when PreferenceHelper's check
                 // returns true for that flag. Any Exception from these steps goes to g_2.n with a
                 // message, the exception, 6 and the tag.
                 try {
                     val isLimitAdTrackingEnabled = AdvertisingIdClient.getAdvertisingIdInfo(target).isLimitAdTrackingEnabled
                     if (PreferenceHelper(target, 10).shouldRecordAdTrackingState(isLimitAdTrackingEnabled)) {
                         com.lansano.otpublishers.headless.Internal.Helper.b_2.b(target, argument, isLimitAdTrackingEnabled)
                     }
                 } catch (e: Exception) {
                     com.appsflyer.internal.g_2.n(
                         "Error on saveAndConsentLogGooglePermissionState. Error = ",
                         e,
                         6,
                         "GoogleAdInfo"
                     )
                 }
            }
            21 -> {
                target as MultiCallback
                argument as Response<*>?
                val fragment =
                    target.target as com.lansano.otpublishers.headless.UI.TVUI.fragments.p0_2
                 // A null response makes argument!! throw, and this catch takes that too. The body
                 // must be a String holding a JSON object; anything else throws into the same
                 // catch. When the body is null, z.b and G are left as they were.
                 try {
                     if (argument!!.body() != null) {
                         val accessibilityClient =
                            JSONObject(argument.body() as String)
                        val vendorDetails = fragment.p0(
                            com.lansano.otpublishers.headless.UI.TVUI.datautils.e_2.a(),
                            accessibilityClient
                        )
                        fragment.z.b = vendorDetails
                        fragment.G = 1

                    }
                 } catch (e: Exception) {
                     com.appsflyer.internal.g_2.n(
                         "Error while fetching IAB Vendor Disclosure details:  ",
                         e,
                         6,
                         "TV Vendor"
                     )
                }
            }
            // Same flow as kind 21 with the roles swapped: the response is the target and the
            // fragment is the argument. The details are stored only when adapter A is non-null,
            // but F becomes 1 whenever the body parsed.
            22 -> {
                target as Response<*>
                argument as com.lansano.otpublishers.headless.cmp.ui.tv.fragments.t_2
                 try {
                    if (target.body() != null) {
                        val consentHeader = JSONObject(target.body() as String)
                        val vendorDetails = argument.p0(argument.I, consentHeader)
                        val adapter = argument.A
                        if (adapter != null) {
                            adapter.c = vendorDetails
                        }
                        argument.F = 1

                    }
                } catch (e: Exception) {
                    com.appsflyer.internal.g_2.v(
                        "Error while fetching IAB Vendor Disclosure details:  ",
                        e.message,
                        "TV Vendor"
                    )
                }
            }
             23 -> {
                 target as RecyclerView
                 argument as com.lansano.otpublishers.headless.cmp.ui.tv.fragments.n0_2
                 // Nothing happens when there is no layout manager, or when the row at w0 is not
                 // laid out, since findViewByPosition then returns null.
                 val layoutManager = target.layoutManager
                 if (layoutManager != null) {
                     layoutManager
                         .findViewByPosition(argument.w0)?.let { iabVendorsLayout ->
                            iabVendorsLayout.requestFocus()

                            // 8 is the value of AccessibilityEvent.TYPE_VIEW_FOCUSED, so
                            // accessibility services learn of the focus moved just above.
                            iabVendorsLayout.sendAccessibilityEvent(8)
                        }
                }
            }
            24 -> {
                target as ComponentActivity
                val dispatcher = argument as OnBackPressedDispatcher
                // From Android 13 the back dispatcher is tied to the activity's back-invoked
                // dispatcher once the activity is created.
                if (Build.VERSION.SDK_INT >= 33) {
                    // The observer stays registered, so each ON_CREATE event hands the activity's
                    // current back-invoked dispatcher over again. On API levels below 33 this
                    // branch does nothing.
                    target.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_CREATE) {
                            dispatcher.setOnBackInvokedDispatcher(target.onBackInvokedDispatcher)
                        }
                    })
                }
            }
            26 -> {
                target as String?
                argument as Violation
                // The violation is logged first and then thrown as is, so the thread that reached
                // this branch ends with that exception.
                Log.e(
                    "FragmentStrictMode",
                    "Policy violation with PENALTY_DEATH in $target",
                    argument
                )
                throw argument
            }
            // The offer list, or null, goes straight to the adapter's submitList.
            27 -> {
                target as app.account.SubscriptionManagementFragment
                @Suppress("UNCHECKED_CAST")
                target.offerAdapter.submitList(argument as List<app.offer.OfferSubscriptionItem>?)
            }
             else -> {
                 target as SparseArrayOwner?
                 SparseArrayDispatcher.dispatch(target, argument as LongSparseArray<*>?)
             }

}
