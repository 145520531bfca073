/*
 * Builds and sends one `video_view` event from the playback and page values given to the
 * constructor. It also uses the optional wall info, the first still-active `PlaySubscription`
 * among the tags read through `tracker.c`, and the session's campaign, source and id values.
 * Required keys go into one map and optional ones only when non-null, and every value is then
 * turned into a string. Depending on `tracker.w("video_view")`, the event is also logged straight
 * to mParticle, and it is always passed on to `tracker.y` together with that decision.
 */
package app.analytics

import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import app.bridge3.PostDao
import app.bridge3.TagDao
import app.analytics.ScreenName as PageType
import app.pipa.state.Clock
import app.model.PlaySubscription

/**
 * Logs `video_view` with the playback values, the wall, the currently active
 * subscription and the attributes of the current page.
 */
class VideoViewLogger(
    private val tracker: d_2,
    private val wallInfo: WallData?,
    private val postId: Long,
    private val isTrailer: Boolean,
    private val videoProgress: Int,
    private val videoDuration: Long,
    private val videoLength: Long,
    private val videoPlaybackSpeed: Double,
    private val pageType: PageType,
    private val title: String?,
    private val isPremium: Boolean?,
    private val authorNames: String?,
    private val referrer: String?,
    private val videoType: String?,
) {

    fun log() {
        // First subscription that is still active now
        val tag = (tracker.c as TagDao).getAllTags()?.filterIsInstance<PlaySubscription>()?.firstOrNull { Clock.nowMillis() < (it.activeUntilMillisec ?: 0L) }
        val post = (tracker.b as PostDao).getPost()
        val baseProperties = RegistrationAnalytics.sessionAttributesKey
        // A null post or a non-true `isPinned` gives `ANONYMOUS`; the enum is sent in its string
        // form.
        val userLogin = if (post?.isPinned == true) UserState.LOGGED_IN else UserState.ANONYMOUS
        val isAnyTagActive = tag != null
        val status = d_2.l(tag)
        // Falling back to an empty string keeps `plan_id` among the required keys even when no
        // subscription is active.
        val planId = tag?.sku ?: ""
        val wallType = wallInfo?.wallType
        val wallStyle = wallInfo?.wallStyle
        val wallAction = wallInfo?.wallAction
        val wallAbtestTestId = wallInfo?.wallAbtestTestId
        val utmSource = RegistrationAnalytics.getUtmSource()
        val utmMedium = RegistrationAnalytics.getUtmMedium()
        val utmCampaign = RegistrationAnalytics.getUtmCampaign()
        val utmContent = RegistrationAnalytics.getUtmContent()
        val utmTerm = RegistrationAnalytics.getUtmTerm()
        val srcTmp = RegistrationAnalytics.getSrcTmp()
        val srcCat = RegistrationAnalytics.getSrcCat()
        val srcUrl = RegistrationAnalytics.getSrcUrl()
        val eaSrc = RegistrationAnalytics.getEaSrc()
        val eaMed = RegistrationAnalytics.getEaMed()
        val eaCnt = RegistrationAnalytics.getEaCnt()
        val localDeviceId = RegistrationAnalytics.deviceId
        val localUserId = RegistrationAnalytics.userId

        // Integer playback values are widened to `Double`, so a progress of 42 is sent as "42.0",
        // while `postId` stays a `Long` and is sent as "42".
        val attributes = mutableMapOf<String, Any>(
            "post_id" to postId,
            "video_post_id" to postId,
            "is_trailer" to isTrailer,
            "device_category" to "mobile",
            "video_progress" to videoProgress.toDouble(),
            "video_duration" to videoDuration.toDouble(),
            "video_length" to videoLength.toDouble(),
            "video_playback_speed" to videoPlaybackSpeed,
            "page_type" to pageType,
            "user_login" to userLogin,
            "user_subscribed" to isAnyTagActive,
            "subscription_type" to status,
            "plan_id" to planId,
        ).apply {
            if (title != null) put("title", title)
            if (isPremium != null) put("is_premium_article", isPremium)
            if (authorNames != null) put("author_names", authorNames)
            if (referrer != null) put("referrer", referrer)
            if (videoType != null) put("video_type", videoType)
            if (wallType != null) put("wall_type", wallType)
            if (wallStyle != null) put("wall_style", wallStyle)
            if (wallAction != null) put("wall_action", wallAction)
            if (wallAbtestTestId != null) put("wall_abtest_test_id", wallAbtestTestId)
            // The trial flag is sent only when an active subscription was found and its
            // `isFreeTrial` is not null.
            tag?.isFreeTrial?.let { put("subscription_in_trial", it) }
            if (utmSource != null) put("utm_source", utmSource)
            if (utmMedium != null) put("utm_medium", utmMedium)
            if (utmCampaign != null) put("utm_campaign", utmCampaign)
            if (utmContent != null) put("utm_content", utmContent)
            if (utmTerm != null) put("utm_term", utmTerm)
            if (srcTmp != null) put("src_tmp", srcTmp)
            if (srcCat != null) put("src_cat", srcCat)
            if (srcUrl != null) put("src_url", srcUrl)
            if (eaSrc != null) put("ea_src", eaSrc)
            if (eaMed != null) put("ea_med", eaMed)
            if (eaCnt != null) put("ea_cnt", eaCnt)
            if (localDeviceId != null) put("\$device_id", localDeviceId)
            if (localUserId != null) put("\$user_id", localUserId)
        }

        val event =
            MPEvent
                .Builder("video_view", MParticle.EventType.Other)
                .customAttributes(attributes.mapValues { it.value.toString() })
                .build()
        // When `tracker.w` returns true, `shouldLog` is false and the event is logged directly
        // through `MParticleAccess.runWhenReady`, which defers the call until mParticle is ready.
        // In every case `tracker.y` then receives the event with the flag.
        val shouldLog = !tracker.w("video_view")
        if (!shouldLog) {
            MParticleAccess.runWhenReady { MParticle.getInstance()?.logEvent(event) }
        }
        tracker.y(event, shouldLog)
    }
}
