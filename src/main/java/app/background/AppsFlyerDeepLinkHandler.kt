/*
 * Receives AppsFlyer deep-link results. When a link is found, it queues a DeepLinkProcessor to run
 * once mParticle is ready. A NOT_FOUND result is ignored, and any other status only logs the
 * result's error.
 */
package app.background

import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.lorlevex.news.MainApplication

import app.analytics.MParticleAccess
import util.Logger2

class AppsFlyerDeepLinkHandler(
    private val application: MainApplication
) : DeepLinkListener {
    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        when (deepLinkResult.status) {
            DeepLinkResult.Status.FOUND -> {
                Logger2.log("AppsFlyer", "Deep link found")
                val deepLink = deepLinkResult.deepLink
                try {
                    Logger2.log("AppsFlyer", "The DeepLink data is: $deepLink")
                } catch (_: Exception) {
                    Logger2.log("AppsFlyer", "DeepLink data came back null")
                    return
                }

                // A null isDeferred counts as not deferred. The flag makes DeepLinkProcessor build
                // its URL from the install referrer instead of the link's own "link" value.
                val isPostRegister = deepLink!!.isDeferred == true
                MParticleAccess.runWhenReady(
                    DeepLinkProcessor(
                        isPostRegister,
                        deepLink,
                        application
                    )
                )
            }

            DeepLinkResult.Status.NOT_FOUND -> {
            }

            else -> {
                val error = deepLinkResult.error
                Logger2.log("AppsFlyer", "There was an error getting Deep Link data: $error")
            }
        }
    }
}
