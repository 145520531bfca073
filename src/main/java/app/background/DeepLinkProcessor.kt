/*
 * Turns an AppsFlyer deep link into a URL once mParticle is available, then either records
 * attribution or publishes the link. The first try block builds the URL, and a failure there logs
 * and returns before anything is stored. The second block branches on the deferred flag. Deferred
 * links pass campaign values to RegistrationAnalytics, while direct links replace
 * MainApplication.sharedState with a DeepLinkInfo.
 */
package app.background

import android.net.Uri
import android.text.TextUtils

import com.appsflyer.deeplink.DeepLink
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.MainApplication

import app.analytics.RegistrationAnalytics
import util.Logger2

class DeepLinkProcessor(
    private val isDeferred: Boolean,
    private val deepLink: DeepLink,
    private val application: MainApplication
) : Function1<MParticle, Unit> {
    override fun invoke(mp: MParticle) {
        var urlStr: String
        val uri: Uri
        try {
            val isDeferred = isDeferred
            val deepLink = deepLink
            val defaultLink = "https://app.newsapp.example"
            if (isDeferred) {
                // Use the install referrer (unless it is the organic Play Store one),
                // prefixing the default link when it is only a query
                var installReferrer = mp.installReferrer
                // The organic Play Store referrer is treated as absent, so the default link is
                // used instead.
                if (installReferrer == "utm_source=google-play&utm_medium=organic") {
                    installReferrer = null
                }
                urlStr = installReferrer ?: defaultLink

                // A referrer that is only a query, such as utm_source=a&utm_medium=b, has no
                // scheme, so it becomes the query of the default host.
                if (!urlStr.startsWith("http")) {
                    urlStr = "https://app.newsapp.example?$urlStr"
                }
            } else {
                urlStr = deepLink.getStringValue("link") ?: defaultLink
            }

            val uriBuilder = Uri.parse(urlStr).buildUpon()
            val hashedEmail = deepLink.deepLinkValue
            // Copies deep_link_sub1 to deep_link_sub10 onto the URL, skipping empty values and any
            // key whose name already appears in the URL text. Because contains matches substrings,
            // a URL holding deep_link_sub10 also skips deep_link_sub1.
            for (i in 1..10) {
                val key = "deep_link_sub$i"
                val value = deepLink.getStringValue(key)
                if (!urlStr.contains(key) && !TextUtils.isEmpty(value)) {
                    uriBuilder.appendQueryParameter(key, value)
                }
            }

            if (!urlStr.contains("deep_link_value") && !TextUtils.isEmpty(hashedEmail)) {
                uriBuilder.appendQueryParameter("deep_link_value", hashedEmail)
            }

            urlStr = uriBuilder.build().toString()
            // Reparsed so the second block reads query parameters from the final URL, including
            // the appended ones.
            uri = Uri.parse(urlStr)
        } catch (e: Exception) {
            Logger2.logError("AppsFlyer", e)
            return
        }

        val application = application
        try {
            if (isDeferred) {
                MainApplication.lastCustomerId = urlStr
                val key = RegistrationAnalytics.sessionAttributesKey
                val installReferrer = mp.installReferrer
                // Each field prefers its utm parameter and falls back to a deep_link_sub slot:
                // source uses 8, medium uses 9 and campaign uses 10.
                val source = uri.getQueryParameter("utm_source") ?: uri.getQueryParameter(
                    "deep_link_sub8"
                )
                val medium = uri.getQueryParameter("utm_medium") ?: uri.getQueryParameter(
                    "deep_link_sub9"
                )
                val campaign = uri.getQueryParameter("utm_campaign") ?: uri.getQueryParameter(
                    "deep_link_sub10"
                )
                RegistrationAnalytics.trackSubscription(
                    source,
                    medium,
                    campaign,
                    installReferrer,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -30721,
                    131071
                )
            } else {
                val sharedState = MainApplication.sharedState
                // Retries compareAndSet until it wins, so the new DeepLinkInfo always replaces
                // whatever value is current. isPending is true when onboarding is not due.
                while (true) {
                    val value = sharedState.value
                    if (sharedState.compareAndSet(
                            value,
                            DeepLinkInfo(urlStr, !application.sharedPrefs.shouldShowOnboarding, false)
                        )
                    ) {
                        break
                    }
                }
            }
            d_2.B(uri)
            val frontEndUrl = urlStr

            Logger2.log("AppsFlyer", "onDeepLinking(), url: $frontEndUrl, isDeferred: $isDeferred")
        } catch (e: Exception) {
            Logger2.logError("AppsFlyer", e)
        }
    }
}
