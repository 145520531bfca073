package com.lorlevex.news

import android.app.Application
import android.os.SystemClock
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.analytics.ConsentGroups
import app.analytics3.AnalyticsClient
import app.background.ConsentEventListener
import app.background.DeepLinkInfo
import app.bridge.ValueWrapper
import app.analytics.MParticleAccess
import app.container.AppContainer
import app.receivers.MixpanelClient
import app.receivers.MixpanelClientProvider
import app.rudderstack.storage.RudderEventStorage
import braze.NewsDeeplinkHandler
import braze.NewsNotificationFactory
import com.braze.Braze
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import braze.HtmlMessageActionListener
import com.lorlevex.news.cache.DeleteExpiredCacheWorker
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import kotlinx.coroutines.flow.MutableStateFlow
import log.FilteredLogger
import log.LogLevel
import rudder.log.RudderLogger
import util.Logger2
import java.util.concurrent.TimeUnit

/**
 * The app's Application, which the manifest names: it marks the start time that reading reports
 * count from and holds the deep link that waits for the home screen.
 */
class MainApplication : Application(), Configuration.Provider {

    /** The process's one Mixpanel client, the same that AppContainer hands to AccountManager. */
    val mixpanelAPI: MixpanelClient
        get() = MixpanelClientProvider.e(this, true)

    /**
     * The process's analytics client (identify and track), wrapped for its callers; its events
     * and user are stored under the app's write key and uploaded in batches to the data plane.
     */
    val rudderAnalytics: ValueWrapper by lazy {
        ValueWrapper(
            AnalyticsClient(
                RudderEventStorage(this, RUDDER_WRITE_KEY, RudderLogger(0)),
                FilteredLogger(RudderLogger(0), LogLevel.WARN),
                this,
            ).apply {
                // No connectivity plugin watches the network for this client (connectivity/AndroidConnectivityObserver stays outside), so it
                // starts from the SDK's default state, network available, as the SDK's client without one does.
                readyState.value = true
                startUpload(RUDDER_DATA_PLANE_URL, RUDDER_WRITE_KEY) { AppContainer.appHelper.getInstance().networkClient }
            }
        )
    }

    /** WorkManager starts on its first use with its default settings (it runs DeleteExpiredCacheWorker). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        appStartTime = SystemClock.elapsedRealtime()
        // The app's services, databases and repositories (AppContainer) are built for this application.
        AppContainer.applicationInstance = this
        // mParticle is not started here (it needs the app's keys and its own servers): the callers that wait
        // for its start (MParticleAccess) go on without an instance instead of blocking their threads.
        MParticleAccess.scope.complete(Unit)
        // Braze builds the push notifications; this factory points their tap at the home screen.
        Braze.customBrazeNotificationFactory = NewsNotificationFactory(this)
        // Links from Braze messages go through the app's handler, which opens the privacy settings.
        BrazeDeeplinkHandler.setBrazeDeeplinkHandler(NewsDeeplinkHandler())
        // The app's links in Braze's HTML in-app messages (eetapp://braze/...) open the app's screens.
        BrazeInAppMessageManager.getInstance().setCustomHtmlInAppMessageActionListener(HtmlMessageActionListener(this))
        // The consent SDK tells this listener of each choice made in its banner or preference centre.
        OTPublishersHeadlessSDK(this).addEventListener(ConsentEventListener(this))
        // The cached JSON that has expired (older than three hours) is deleted in the background,
        // every three hours; a start keeps the schedule that is already there.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            DELETE_EXPIRED_CACHE_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(DeleteExpiredCacheWorker::class.java, 3, TimeUnit.HOURS).build(),
        )
    }

    companion object {
        private const val RUDDER_WRITE_KEY = "news-android"
        private const val RUDDER_DATA_PLANE_URL = "https://dataplane.newsportal.example"

        /** The unique name under which the start schedules DeleteExpiredCacheWorker. */
        const val DELETE_EXPIRED_CACHE_WORK = "delete_expired_cache"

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
