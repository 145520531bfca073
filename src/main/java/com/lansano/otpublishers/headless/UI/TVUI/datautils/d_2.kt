package com.lansano.otpublishers.headless.UI.TVUI.datautils

import app.analytics.MParticleAccess
import app.analytics.ProviderKind
import app.model.PlaySubscription
import app.bridge3.TagDao
import app.pipa.state.Clock
import app.analytics.SubscriptionPricingPhaseInfo
import com.android.billingclient.api.ProductDetails
import com.mparticle.MPEvent
import app.analytics.PageTrackingAttributes
import app.analytics.PageViewEvent
import app.analytics.ElementClickTracker
import app.analytics.WallData
import app.analytics.VideoViewLogger
import app.analytics.ScreenName
import app.analytics.SubscriptionAction
import app.analytics.PlacementOption
import app.analytics.LoginMethod
import com.mparticle.MParticle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Holder whose fields a..g each creator fills after construction and each user casts back: as
 * the app's tracking repository (AppContainer.consentState) it holds the application, the account
 * and subscription stores, the billing client, the dispatcher and scope that writes run on, and
 * the consent category of each tracked event; as the event uploader it holds the analytics
 * client, its upload channel, the HTTP client factory, the backoff and the header storage.
 */
class d_2 {
    @JvmField var a: Any? = null
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null
    @JvmField var f: Any? = null
    @JvmField var g: Any? = null

    /** As the tracking repository: logs the event through mParticle once it is ready. */
    fun z(event: MPEvent) {
        MParticleAccess.runWhenReady { logEvent(event) }
    }

    /**
     * As the tracking repository: whether [eventName] is under a consent category (field g), so
     * that it goes to mParticle as a screen view; the event's sender then leaves it out of [y].
     */
    fun w(eventName: String): Boolean = !((g as Map<*, *>)[eventName] as String?).isNullOrEmpty()

    /** As the tracking repository: the first stored subscription that has not expired yet. */
    fun k(): PlaySubscription? = (c as TagDao).getAllTags().orEmpty().filterIsInstance<PlaySubscription>()
        .firstOrNull { Clock.now() < (it.activeUntilMillisec ?: 0L) }

    /** As the tracking repository: logs [event] through mParticle when [log] is set. */
    fun y(event: MPEvent, log: Boolean) {
        if (log) z(event)
    }

    /** As the tracking repository: the current URL of an app page, its path under the site's address. */
    fun j(path: String): String = Companion.j(path)

    /**
     * As the tracking repository: sends the page_view of the screen the user leaves, through [r]
     * (not read to the end, no premium flag). Screens without an article pass -1 and empty
     * strings for the article fields.
     */
    fun s(
        postId: Long = -1L,
        postTitle: String = "",
        primaryCategory: String = "",
        primaryCategoryName: String = "",
        primaryCategoryTopParent: String = "",
        publishDate: String = "",
        catIds: String = "",
        allTermIds: String = "",
        tagsSlugs: String = "",
        pageTitle: String = "",
        timeSpent: Long = 0L,
        wordCount: Int = -1,
        pagePath: String = "",
        pageType: String = "",
        authorNames: String? = null,
        referrer: String? = null,
        wallData: WallData? = null,
    ) {
        r(
            postId, postTitle, primaryCategory, primaryCategoryName, primaryCategoryTopParent, publishDate,
            catIds, allTermIds, tagsSlugs, pageTitle, timeSpent, wordCount, false, pagePath, pageType, null,
            authorNames, referrer, wallData, null,
        )
    }

    /**
     * As the tracking repository: sends the page_view of an article or web page the user leaves,
     * with how far it was read, whether it is premium and the device category, built as a
     * [PageViewEvent] on the repository's scope and dispatcher.
     */
    fun r(
        postId: Long, title: String, primaryCategory: String, primaryCategoryName: String,
        primaryCategoryTopParent: String, publishDate: String, catIds: String, allTermIds: String,
        tagsSlugs: String, currentUrl: String, duration: Long, maxScroll: Int, articleRead: Boolean,
        cleanUrl: String, pageType: String, isPremiumArticle: Boolean?, authorNames: String?,
        referrer: String?, wallData: WallData?, deviceCategory: String?,
    ) {
        val event = PageViewEvent(
            this, postId, title, primaryCategory, primaryCategoryName, primaryCategoryTopParent,
            publishDate, catIds, allTermIds, tagsSlugs, currentUrl, duration, maxScroll, articleRead,
            cleanUrl, pageType, deviceCategory, isPremiumArticle, authorNames, referrer, wallData,
        )
        (f as CoroutineScope).launch(e as CoroutineContext) { event.track() }
    }

    /**
     * As the tracking repository: sends the video_view of a video watched [videoDuration] of its
     * [videoLength] seconds (at most [videoProgress] %), built by [VideoViewLogger] on the
     * repository's scope and dispatcher.
     */
    fun v(
        postId: Long, isTrailer: Boolean, videoProgress: Int, videoDuration: Long, videoLength: Long,
        videoPlaybackSpeed: Double, pageType: ScreenName, title: String?, isPremium: Boolean?,
        authorNames: String?, referrer: String?, wallData: WallData? = null, videoType: String? = null,
    ) {
        val logger = VideoViewLogger(
            this, wallData, postId, isTrailer, videoProgress, videoDuration, videoLength, videoPlaybackSpeed,
            pageType, title, isPremium, authorNames, referrer, videoType,
        )
        (f as CoroutineScope).launch(e as CoroutineContext) { logger.log() }
    }

    /** As the tracking repository: sends a login_failed for a sign-in by [method] from [currentUrl]. */
    fun trackLoginFailure(currentUrl: String, email: String, method: LoginMethod, error: String?) {
        val attributes = linkedMapOf("current_url" to currentUrl, "email" to email, "login_method" to method.toString())
        if (!error.isNullOrEmpty()) attributes["error"] = error
        z(MPEvent.Builder("login_failed", MParticle.EventType.Other).customAttributes(attributes).build())
    }

    /** As the tracking repository: sends a login_attempt for a sign-in started from [currentUrl]. */
    fun o(currentUrl: String?) {
        val attributes = linkedMapOf("current_url" to (currentUrl ?: ""))
        z(MPEvent.Builder("login_attempt", MParticle.EventType.Other).customAttributes(attributes).build())
    }

    /** As the tracking repository: sends the page_impression of the page that opens. */
    fun q(pageType: ScreenName, currentUrl: String, cleanUrl: String, referrer: String?) {
        val attributes = linkedMapOf("current_url" to currentUrl, "clean_url" to cleanUrl, "page_type" to pageType.toString())
        referrer?.let { attributes["referrer"] = it }
        z(MPEvent.Builder("page_impression", MParticle.EventType.Other).customAttributes(attributes).build())
    }

    /**
     * As the tracking repository: sends an element_clicked event for a tap on [elements] of the
     * page that [article] describes, through [ElementClickTracker].
     */
    fun n(
        elements: String? = null,
        elementsCategory: String? = null,
        elementsType: String? = null,
        elementsDetail: String? = null,
        elementUrl: String? = null,
        elementList: String? = null,
        article: PageTrackingAttributes? = null,
    ) {
        val tracker = ElementClickTracker(this, elements, elementsCategory, elementsType, elementsDetail, elementUrl, elementList, article)
        (f as CoroutineScope).launch(e as CoroutineContext) { tracker.track() }
    }

    /**
     * As the tracking repository: sends a push_updated event (the consent map's push-settings event) when the user turns
     * notification terms on or off on [screen]; [terms] is the comma-joined term list and
     * [placement] where the article's notification option sat (null off the article screen).
     */
    fun t(screen: ScreenName, action: SubscriptionAction, terms: String, placement: PlacementOption?) {
        val attributes = linkedMapOf("page_type" to screen.toString(), "action" to action.toString(), "terms" to terms)
        placement?.let { attributes["placement"] = it.toString() }
        z(MPEvent.Builder("push_updated", MParticle.EventType.Other).customAttributes(attributes).build())
    }

    companion object {
        /** Address of the site the app pages are reported under. */
        private const val SITE_URL = "https://www.newsportal.example/"

        /** The current URL of an app page: its path under [SITE_URL]. */
        fun j(path: String): String = SITE_URL + path.trimStart('/')

        /** [s] of [tracker]; the last argument of the callers that pass one is not read. */
        @JvmStatic
        fun s(
            tracker: d_2, postId: Long, postTitle: String, primaryCategory: String, primaryCategoryName: String,
            primaryCategoryTopParent: String, publishDate: String, catIds: String, allTermIds: String,
            tagsSlugs: String, pageTitle: String, timeSpent: Long, position: Int, from: String, menu: String,
            config: String? = null, referrer: String? = null, wallData: WallData? = null, @Suppress("UNUSED_PARAMETER") defaults: Int = 0,
        ) = tracker.s(
            postId, postTitle, primaryCategory, primaryCategoryName, primaryCategoryTopParent, publishDate,
            catIds, allTermIds, tagsSlugs, pageTitle, timeSpent, position, from, menu, config, referrer, wallData,
        )

        /** [v] of [tracker]; the last argument of the callers that pass one is not read. */
        @JvmStatic
        fun v(
            tracker: d_2, postId: Long, isTrailer: Boolean, videoProgress: Int, videoDuration: Long, videoLength: Long,
            videoPlaybackSpeed: Double, pageType: ScreenName, title: String?, isPremium: Boolean?, authorNames: String?,
            referrer: String?, wallData: WallData?, @Suppress("UNUSED_PARAMETER") defaults: Int = 0,
        ) = tracker.v(
            postId, isTrailer, videoProgress, videoDuration, videoLength, videoPlaybackSpeed, pageType, title, isPremium,
            authorNames, referrer, wallData,
        )

        /** [n] of [tracker]; the last argument of the callers that pass one is not read. */
        @JvmStatic
        fun n(
            tracker: d_2, elements: String?, elementsCategory: String?, elementsType: String?, elementsDetail: String?,
            elementUrl: String?, elementList: String?, article: PageTrackingAttributes?, @Suppress("UNUSED_PARAMETER") defaults: Int = 0,
        ) = tracker.n(elements, elementsCategory, elementsType, elementsDetail, elementUrl, elementList, article)

        /** Subscription type reported with the events: no subscription is free, else Play Store. */
        @JvmStatic
        fun l(subscription: PlaySubscription?): ProviderKind =
            if (subscription == null) ProviderKind.FREE else ProviderKind.PLAYSTORE

        /**
         * Price, period and unit of a billing phase. Weeks count as 7 days and years as 12
         * months, the two units the events know; a period that is not ISO 8601 gives null.
         */
        @JvmStatic
        fun c(tracker: d_2, phase: ProductDetails.PricingPhase): SubscriptionPricingPhaseInfo? {
            val match = Regex("P(\\d+)([DWMY])").matchEntire(phase.billingPeriod) ?: return null
            val count = match.groupValues[1].toInt()
            val (period, unit) = when (match.groupValues[2]) {
                "D" -> count to "days"
                "W" -> count * 7 to "days"
                "M" -> count to "months"
                else -> count * 12 to "months"
            }
            return SubscriptionPricingPhaseInfo(phase.billingPeriod, phase.priceAmountMicros / 1_000_000f, period, unit)
        }
    }
}
