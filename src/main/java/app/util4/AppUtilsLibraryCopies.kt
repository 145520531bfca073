// Functions of app.util4.AppUtils that copy library code and that nothing in the app calls: gms
// ads' StrictModeUtil.runWithLaxStrictMode, the consent SDK's button styling
// (Button.applyButtonProperty) and the RudderStack SDK's event dispatch to a plugin's listeners
// (ListenerHolder.dispatchEvent; its one caller is the SDK's own
// rudderstack/RudderStackDataplanePlugin.kt, outside the build, and its event and listener types
// exist nowhere in this app): second copies of code that the libraries hold (the consent
// SDK's, its stand-in). Kept outside the build for good (README).
package app.util4

import adlog.AdLog
import android.graphics.Color
import android.os.StrictMode
import app.analytics.ActionFactory
import app.analytics.ActionObserver
import app.telemetry.AnalyticsEvent
import app.player.ControllerActionListener
import app.listeners.SessionListener
import app.telemetry.TrackEvent
import app.eventlisteners.ListenerHolder
import com.google.android.gms.internal.ads.zzbup

// AppUtils' members:
        /**
         * Executes a given callable with StrictMode's disk access policies relaxed.
         *
         * @param context the Context
         * @param callable the {@link Callable} to execute
         * @param <T> the return type of the callable
         * @return the result of the callable
         */
        @JvmStatic
        fun <T> runWithLaxStrictMode(context: Context, callable: Callable<T>): T? {
            // Any Throwable, including one from callable, is logged, reported and turned into
            // null. A null return therefore cannot be told apart from a callable that returned
            // null.
            try {
                val threadPolicy: StrictMode.ThreadPolicy = StrictMode.getThreadPolicy()
                try {
                    StrictMode.setThreadPolicy(
                        StrictMode.ThreadPolicy.Builder(threadPolicy)
                            .permitDiskReads()
                            .permitDiskWrites()
                            .build(),
                    )
                    return callable.call()
                } finally {
                    // The policy is restored in finally so the relaxed rules never outlive the
                    // call on this thread.
                    StrictMode.setThreadPolicy(threadPolicy)
                }
            } catch (e: Throwable) {
                AdLog.error("Unexpected exception.", e)

                zzbup.zza(context).zzh(e, "StrictModeUtil.runWithLaxStrictMode")
                return null
            }
        }

        @JvmStatic
        fun Button.applyButtonProperty(
            buttonProperty: com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme,
            bgColor: String?,
            textColor: String?,
            borderColor: String?,
            otConfiguration: OTConfiguration?,
        ) {
            val fontProperty = buttonProperty.a!!
            applyTitleFont(
                this,
                fontProperty,
                otConfiguration,
            )
            // A size that does not parse as a float is ignored. Assigning textSize goes through
            // setTextSize(float), which takes scaled pixels.
            fontProperty.c?.let { textSize ->
                textSize.toFloatOrNull()?.let { this.textSize = it }
            }
            // Color.parseColor throws IllegalArgumentException on a malformed color, while a null
            // or empty string keeps the current color.
            if (!textColor.isNullOrEmpty()) {
                this.setTextColor(Color.parseColor(textColor))
            }
            com.lansano.otpublishers.headless.UI.Helper.h_2.k(
                this.context,
                this,
                buttonProperty,
                bgColor,
                borderColor,
            )
        }

        @JvmStatic
        fun ListenerHolder.dispatchEvent(event: AnalyticsEvent) {
            // If an event implements more than one of these types, the first matching branch wins.
            // Any other type throws.
            when (event) {
                is ActionFactory -> this.onAction(event)
                is ActionObserver -> this.onObserved(event)
                is TrackEvent -> this.onTrack(event)
                is ControllerActionListener -> this.onControllerAction(event)
                is SessionListener -> this.onSession(event)
                else -> throw NoWhenBranchMatchedException()
            }
        }
