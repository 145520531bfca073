/*
 * Builds and sends one page_view analytics event from article, engagement, wall and attribution
 * data. The constructor fixes the article and page values. track() reads everything else when it
 * runs: the stored tags and post through the d_2 instance, the page type derived from pageUrl, and
 * the attribution and identity values held by RegistrationAnalytics. All of it goes into one
 * ordered map, and the map's values are turned into strings for the MPEvent. The result of w
 * decides whether the event is also handed to MParticleAccess.runWhenReady.
 */
package app.analytics

import com.mparticle.MPEvent
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import app.pipa.state.Clock
import app.bridge3.PostDao
import app.bridge3.TagDao
import app.model.PlaySubscription
import java.util.LinkedHashMap

/**
 * Holds all state for a page_view event and exposes a single track() function
 * which assembles and sends the event.
 */
class PageViewEvent(
    private val analytics: d_2,
    private val postId: Long,
    private val title: String,
    private val primaryCategory: String,
    private val primaryCategoryName: String,
    private val primaryCategoryTopParent: String,
    private val publishDate: String,
    private val catIds: String,
    private val allTermIds: String,
    private val tagsSlugs: String,
    private val currentUrl: String,
    private val duration: Long,
    private val maxScroll: Int,
    private val articleRead: Boolean,
    private val cleanUrl: String,
    private val pageUrl: String,
    private val deviceCategory: String?,
    private val isPremiumArticle: Boolean?,
    private val authorNames: String?,
    private val referrer: String?,
    private val wallData: WallData?,
) {
    /**
     * Each call reads tag, post and attribution state afresh, so two calls on one instance can
     * send different user and attribution values while the article fields stay the same.
     */
    fun track() {
        // Only tags that are PlaySubscription instances count. A null tag list becomes empty,
        // which leaves no subscription and sends user_subscribed as false.
        val premiumTags = (analytics.c as TagDao).getAllTags().orEmpty().filterIsInstance<PlaySubscription>()
        // First subscription that is still active
        val tagNDate = premiumTags.find { Clock.now() < (it.activeUntilMillisec ?: 0L) }
        val post = (analytics.b as PostDao).getPost()
        val pageType = RegistrationAnalytics.pageTypeOrThrow(pageUrl)

        // user_login follows the post's isPinned flag, and a null post counts as ANONYMOUS.
        val user = if (post?.isPinned == true) UserState.LOGGED_IN else UserState.ANONYMOUS
        val userSubscribed = tagNDate != null
        val subsType = d_2.l(tagNDate)
        // With no active subscription, plan_id is still sent, as an empty string, rather than left
        // out.
        val subscriptionId = tagNDate?.sku ?: ""

        val eventAttrs = LinkedHashMap<String, Any>().apply {
            put("device_category", deviceCategory ?: "mobile")
            // Wall info
            wallData?.wallType?.let { put("wall_type", it) }
            wallData?.wallStyle?.let { put("wall_style", it) }
            wallData?.wallAction?.let { put("wall_action", it) }
            wallData?.wallAbtestTestId?.let { put("wall_abtest_test_id", it) }
            // Article
            put("post_id", postId)
            put("title", title)
            put("primary_category", primaryCategory)
            put("primary_category_name", primaryCategoryName)
            put("primary_category_top_parent", primaryCategoryTopParent)
            // Optional values are put only when non-null, so absent fields are omitted from the
            // event rather than sent empty.
            isPremiumArticle?.let { put("is_premium_article", it) }
            put("publish_date", publishDate)
            put("cat_ids", catIds)
            put("all_term_ids", allTermIds)
            put("tags_slugs", tagsSlugs)
            put("current_url", currentUrl)
            authorNames?.let { put("author_names", it) }
            referrer?.let { put("referrer", it) }
            // Engagement
            put("duration", duration.toDouble())
            put("max_scroll", maxScroll.toDouble())
            put("article_read", articleRead)
            // Attribution - UTM
            RegistrationAnalytics.getUtmSource()?.let { put("utm_source", it) }
            RegistrationAnalytics.getUtmMedium()?.let { put("utm_medium", it) }
            RegistrationAnalytics.getUtmCampaign()?.let { put("utm_campaign", it) }
            RegistrationAnalytics.getUtmContent()?.let { put("utm_content", it) }
            RegistrationAnalytics.getUtmTerm()?.let { put("utm_term", it) }
            cleanUrl.let { put("clean_url", it) }
            put("page_type", pageType)
            // Attribution - custom
            RegistrationAnalytics.getSrcTmp()?.let { put("src_tmp", it) }
            RegistrationAnalytics.getSrcCat()?.let { put("src_cat", it) }
            RegistrationAnalytics.getSrcUrl()?.let { put("src_url", it) }
            RegistrationAnalytics.getEaSrc()?.let { put("ea_src", it) }
            RegistrationAnalytics.getEaMed()?.let { put("ea_med", it) }
            RegistrationAnalytics.getEaCnt()?.let { put("ea_cnt", it) }
            // User
            put("user_login", user)
            put("user_subscribed", userSubscribed)
            tagNDate?.isFreeTrial?.let { put("subscription_in_trial", it) }
            put("subscription_type", subsType)
            put("plan_id", subscriptionId)
            // The dollar sign is escaped so the key is literally $device_id.
            RegistrationAnalytics.deviceId?.let { put("\$device_id", it) }
            RegistrationAnalytics.userId?.let { put("\$user_id", it) }
        }

        // Every value is converted with toString: a post_id of 123 becomes "123" and article_read
        // becomes "true". The LinkedHashMap yields the attributes in insertion order.
        val mpEvent = MPEvent.Builder("page_view")
            .customAttributes(eventAttrs.mapValues { it.value.toString() })
            .build()

        // When w returns true, the event is also wrapped in MParticleEventAction with 2 and passed
        // to MParticleAccess.runWhenReady, and y then gets false. Otherwise y gets true, so the
        // flag given to y is always the inverse of w's result.
        val wasDeferred = analytics.w("page_view")
        if (wasDeferred) {
            MParticleAccess.runWhenReady(MParticleEventAction(mpEvent, 2))
        }
        analytics.y(mpEvent, !wasDeferred)
    }
}
