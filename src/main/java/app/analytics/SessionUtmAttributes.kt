/*
 * Records eleven UTM and source parameters for the current mParticle session in two places: a
 * per-session map in sessionStore keyed by the session UUID, and mParticle's own session
 * attributes. It is invoked with an MParticle instance, as when passed to
 * MParticleAccess.runWhenReady.
 */
package app.analytics

import com.mparticle.MParticle
import app.analytics.RegistrationAnalytics.sessionStore
import java.util.LinkedHashMap

class SessionUtmAttributes(
    val utmSource: String?,
    val utmMedium: String?,
    val utmCampaign: String?,
    val utmContent: String?,
    val utmTerm: String?,
    val srcTmp: String?,
    val srcCat: String?,
    val srcUrl: String?,
    val eaSrc: String?,
    val eaMed: String?,
    val eaCnt: String?
) : (MParticle) -> Unit {
    override fun invoke(mParticle: MParticle) {
        val currentSession = mParticle.currentSession
        if (currentSession != null) {
            val sessionUUID = currentSession.sessionUUID
            if (sessionUUID != null) {
                // Reuses the map already stored for this UUID, so keys other than these eleven
                // survive, or starts a new LinkedHashMap if there is none. Every listed key is
                // overwritten, including with null. A second call with only utmSource set
                // therefore replaces the earlier medium and campaign values with null.
                val attributes = (sessionStore[sessionUUID] as MutableMap<String, Any?>?) ?: LinkedHashMap()
                attributes["utm_source"] = utmSource
                attributes["utm_medium"] = utmMedium
                attributes["utm_campaign"] = utmCampaign
                attributes["utm_content"] = utmContent
                attributes["utm_term"] = utmTerm
                attributes["src_tmp"] = srcTmp
                attributes["src_cat"] = srcCat
                attributes["src_url"] = srcUrl
                attributes["ea_src"] = eaSrc
                attributes["ea_med"] = eaMed
                attributes["ea_cnt"] = eaCnt
                sessionStore[sessionUUID] = attributes
            }
        }

        // These calls run even when there is no session or UUID; in that case nothing is written
        // to sessionStore.
        mParticle.setSessionAttribute("utm_source", utmSource)
        mParticle.setSessionAttribute("utm_medium", utmMedium)
        mParticle.setSessionAttribute("utm_campaign", utmCampaign)
        mParticle.setSessionAttribute("utm_content", utmContent)
        mParticle.setSessionAttribute("utm_term", utmTerm)
        mParticle.setSessionAttribute("src_tmp", srcTmp)
        mParticle.setSessionAttribute("src_cat", srcCat)
        mParticle.setSessionAttribute("src_url", srcUrl)
        mParticle.setSessionAttribute("ea_src", eaSrc)
        mParticle.setSessionAttribute("ea_med", eaMed)
        mParticle.setSessionAttribute("ea_cnt", eaCnt)
    }
}
