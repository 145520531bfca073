package com.lorlevex.news

import android.app.Application
import android.os.SystemClock
import app.analytics.ConsentGroups
import app.background.ConsentEventListener
import app.background.DeepLinkInfo
import app.receivers.MixpanelClient
import app.receivers.o_2
import braze.NewsDeeplinkHandler
import braze.NewsNotificationFactory
import com.braze.Braze
import com.braze.ui.BrazeDeeplinkHandler
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import kotlinx.coroutines.flow.MutableStateFlow
import util.Logger2

/**
 * The app's Application, which the manifest names: it marks the start time that reading reports
 * count from and holds the deep link that waits for the home screen.
 */
class MainApplication : Application() {

    /** The process's one Mixpanel client, the same that AppContainer hands to AccountManager. */
    val mixpanelAPI: MixpanelClient
        get() = o_2.e(this, true)

    override fun onCreate() {
        super.onCreate()
        appStartTime = SystemClock.elapsedRealtime()
        // Braze builds the push notifications; this factory points their tap at the home screen.
        Braze.customBrazeNotificationFactory = NewsNotificationFactory(this)
        // Links from Braze messages go through the app's handler, which opens the privacy settings.
        BrazeDeeplinkHandler.setBrazeDeeplinkHandler(NewsDeeplinkHandler())
        // The consent SDK tells this listener of each choice made in its banner or preference centre.
        OTPublishersHeadlessSDK(this).addEventListener(ConsentEventListener(this))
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

        /**
         * Logs a saved consent choice: [action] names the screen and the button, followed by the
         * consent context that ConsentGroups builds from the saved status of each purpose group.
         */
        @JvmStatic
        fun logConsentStatus(app: MainApplication, action: String) {
            val options = ConsentGroups.buildConsentJson(OTPublishersHeadlessSDK(app))
            Logger2.log("MainApplication", "OneTrust $action ${options.customContext}")
        }
    }
}
