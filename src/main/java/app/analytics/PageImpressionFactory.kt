/*
 * Turns the details of one page view into an mParticle page_impression event of type Other. Each
 * argument becomes a custom attribute under a snake_case key, and the finished map goes to
 * MPEvent.Builder. Most optional arguments are added only when non-null, so their keys are absent
 * rather than null. current_url, user_login, user_subscribed, clean_url and page_type are always
 * present.
 */
package app.analytics

import app.news.views.WallType
import app.util4.AppUtils
import com.mparticle.MPEvent
import com.mparticle.MParticle

object PageImpressionFactory {

    fun buildPageImpression(
            currentUrl: String,
            wallAbtestTestId: String?,
            userLogin: String,
            userSubscribed: Boolean,
            utmSource: String?,
            utmMedium: String?,
            utmCampaign: String?,
            utmContent: String?,
            utmTerm: String?,
            cleanUrl: String?,
            pageType: AppUtils?,
            srcTmp: String?,
            srcCat: String?,
            srcUrl: String?,
            eaSrc: String?,
            eaMed: String?,
            eaCnt: String?,
            deviceId: String?,
            userId: String?,
            subscriptionType: String?,
            wallType: WallType?,
            wallAction: AuthFlow?,
            wallStyle: PodcastListFragment?,
            referrer: String?,
    ): MPEvent {
        // mutableMapOf keeps insertion order, so attributes stay in the order written below.
        // Values are stored as given, so page_type, wall_type, wall_action and wall_style hold the
        // passed objects, not strings.
        val mapOfPageImpression = mutableMapOf<String, Any?>().apply {
            this["current_url"] = currentUrl

            if (wallAbtestTestId != null)
                this["wall_abtest_test_id"] = wallAbtestTestId
            this["user_login"] = userLogin
            this["user_subscribed"] = userSubscribed
            if (utmSource != null)
                this["utm_source"] = utmSource
            if (utmMedium != null)
                this["utm_medium"] = utmMedium
            if (utmCampaign != null)
                this["utm_campaign"] = utmCampaign
            if (utmContent != null)
                this["utm_content"] = utmContent
            if (utmTerm != null)
                this["utm_term"] = utmTerm
            // clean_url and page_type are written even when null, so the map can carry null values
            // for these two keys. For example, a null cleanUrl still adds a clean_url entry.
            this["clean_url"] = cleanUrl
            this["page_type"] = pageType
            if (srcTmp != null)
                this["src_tmp"] = srcTmp
            if (srcCat != null)
                this["src_cat"] = srcCat
            if (srcUrl != null)
                this["src_url"] = srcUrl
            if (eaSrc != null)
                this["ea_src"] = eaSrc
            if (eaMed != null)
                this["ea_med"] = eaMed
            if (eaCnt != null)
                this["ea_cnt"] = eaCnt
            if (deviceId != null)
                // The backslash escapes the dollar sign, so the key is the literal text $device_id
                // rather than a string template. The same holds for $user_id.
                this["\$device_id"] = deviceId
            if (userId != null)
                this["\$user_id"] = userId
            if (subscriptionType != null)
                this["subscription_type"] = subscriptionType
            if (wallType != null)
                this["wall_type"] = wallType
            if (wallAction != null)
                this["wall_action"] = wallAction
            if (wallStyle != null)
                this["wall_style"] = wallStyle
            if (referrer != null)
                this["referrer"] = referrer
        }

        return MPEvent
            .Builder("page_impression", MParticle.EventType.Other)
            .customAttributes(mapOfPageImpression)
            .build()
    }
}
