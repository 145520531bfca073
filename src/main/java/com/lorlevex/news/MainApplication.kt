package com.lorlevex.news

import android.app.Application
import android.os.SystemClock
import app.background.DeepLinkInfo
import braze.NewsNotificationFactory
import com.braze.Braze
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's Application, which the manifest names: it marks the start time that reading reports
 * count from and holds the deep link that waits for the home screen.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appStartTime = SystemClock.elapsedRealtime()
        // Braze builds the push notifications; this factory points their tap at the home screen.
        Braze.customBrazeNotificationFactory = NewsNotificationFactory(this)
    }

    companion object {
        /** Elapsed realtime in milliseconds at which the application was created. */
        @JvmStatic
        var appStartTime: Long = 0L

        /** A link from an in-app message or a deep link, kept until the Braze user sync reads it. */
        @JvmStatic
        var deepLinkUrl: String? = null

        /** The last customer link opened from a deep link; empty when there is none. */
        @JvmStatic
        var lastCustomerId: String = ""

        /** The deep link that waits for the home screen to handle it; null when none waits. */
        @JvmStatic
        val sharedState = MutableStateFlow<DeepLinkInfo?>(null)
    }
}
