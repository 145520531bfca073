/*
 * Sends a "newsletter_subscribe" or "newsletter_unsubscribe" event to mParticle for one newsletter
 * product, with the subscribe flag choosing the event. It reads the subscription records and the
 * stored post through the DAOs held by dataSource, works out login and subscription state, and
 * reads the session's UTM, source and identity values. From these it builds one attribute map and
 * attaches it to an MPEvent. Both branches build identical attributes in the same order and differ
 * only in the event name, so any attribute change must be made in both. The built event is passed
 * to dataSource.z.
 */
package app.analytics

import app.bridge3.PostDao
import app.bridge3.TagDao
import app.model.ArticleState
import app.model.PlaySubscription
import app.pipa.state.Clock
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2

/**
 * productId is sent as "newsletter_product_id" on both events.
 */
class NewsletterSubscriptionTracker(
    private val dataSource: d_2,
    private val subscribe: Boolean,
    private val productId: String
) {
    /**
     * Suspends on the post read, so it must be called from a coroutine.
     */
    suspend fun track() {
        val anonymous = UserState.ANONYMOUS
        val loggedIn = UserState.LOGGED_IN
        // The casts of dataSource.c and dataSource.b throw ClassCastException on other types, and
        // in that case no event is sent.
        val tagDao: TagDao = dataSource.c as TagDao
        val tags: List<PlaySubscription> = tagDao.allTags
        // First subscription that has not expired yet
        val subscription: PlaySubscription? =
            tags.firstOrNull { Clock.nowMillis() < (it.activeUntilMillisec ?: 0L) }
        val postDao: PostDao = dataSource.b as PostDao
        val post: ArticleState? = postDao.getPost()
        if (subscribe) {
            // Logged in only when a post exists and is pinned; a null post counts as anonymous.
            val userLogin = if (post == null || !post.isPinned) anonymous else loggedIn
            val subscribed = subscription != null
            val subscriptionType = d_2.l(subscription)
            // Unlike the other optional values, "plan_id" is always present, sent as an empty
            // string when no subscription is active.
            val planId = subscription?.sku ?: ""
            // Null when there is no active subscription or its isFreeTrial is null, and in either
            // case "subscription_in_trial" is left out.
            val inTrial = subscription?.isFreeTrial
            val utmSource = AccountManagementViewModel.getUtmSource()
            val utmMedium = AccountManagementViewModel.getUtmMedium()
            val utmCampaign = AccountManagementViewModel.getUtmCampaign()
            val utmContent = AccountManagementViewModel.getUtmContent()
            val utmTerm = AccountManagementViewModel.getUtmTerm()
            val srcTmp = AccountManagementViewModel.getSrcTmp()
            val srcCat = AccountManagementViewModel.getSrcCat()
            val srcUrl = AccountManagementViewModel.getSrcUrl()
            val eaSrc = AccountManagementViewModel.getEaSrc()
            val eaMed = AccountManagementViewModel.getEaMed()
            val eaCnt = AccountManagementViewModel.getEaCnt()
            // These identity values go under the "$device_id" and "$user_id" keys, and only when
            // non-null.
            val deviceId = AccountManagementViewModel.deviceId
            val userId = AccountManagementViewModel.userId

            val builder =
                MPEvent.Builder("newsletter_subscribe", MParticle.EventType.Other).apply {
                    // The map is filled inside apply so that it is complete before
                    // customAttributes attaches it and build() runs.
                    val attrs = mutableMapOf<String, Any>()
                    // "device_category" is always the fixed value "mobile" for this tracker.
                    attrs.put("device_category", "mobile")
                    attrs.put("newsletter_product_id", productId)
                    attrs.put("user_login", userLogin)
                    attrs.put("user_subscribed", subscribed)
                    inTrial?.let { attrs.put("subscription_in_trial", it) }
                    // The value from d_2.l is put even when no subscription matched, since d_2.l
                    // is called with null then.
                    attrs.put("subscription_type", subscriptionType)
                    attrs.put("plan_id", planId)
                    utmSource?.let { attrs.put("utm_source", it) }
                    utmMedium?.let { attrs.put("utm_medium", it) }
                    utmCampaign?.let { attrs.put("utm_campaign", it) }
                    utmContent?.let { attrs.put("utm_content", it) }
                    utmTerm?.let { attrs.put("utm_term", it) }
                    srcTmp?.let { attrs.put("src_tmp", it) }
                    srcCat?.let { attrs.put("src_cat", it) }
                    srcUrl?.let { attrs.put("src_url", it) }
                    eaSrc?.let { attrs.put("ea_src", it) }
                    eaMed?.let { attrs.put("ea_med", it) }
                    eaCnt?.let { attrs.put("ea_cnt", it) }
                    deviceId?.let { attrs.put("\$device_id", it) }
                    userId?.let { attrs.put("\$user_id", it) }
                    customAttributes(attrs)
                }
            val event = builder.build()
            // The finished event is handed to dataSource.z; nothing else in this method sends it.
            dataSource.z(event)
        } else {
            // Repeats the subscribe branch's values exactly, so the two events carry the same
            // attribute set.
            val userLogin = if (post == null || !post.isPinned) anonymous else loggedIn
            val subscribed = subscription != null
            val subscriptionType = d_2.l(subscription)
            val planId = subscription?.sku ?: ""
            val inTrial = subscription?.isFreeTrial
            val utmSource = AccountManagementViewModel.getUtmSource()
            val utmMedium = AccountManagementViewModel.getUtmMedium()
            val utmCampaign = AccountManagementViewModel.getUtmCampaign()
            val utmContent = AccountManagementViewModel.getUtmContent()
            val utmTerm = AccountManagementViewModel.getUtmTerm()
            val srcTmp = AccountManagementViewModel.getSrcTmp()
            val srcCat = AccountManagementViewModel.getSrcCat()
            val srcUrl = AccountManagementViewModel.getSrcUrl()
            val eaSrc = AccountManagementViewModel.getEaSrc()
            val eaMed = AccountManagementViewModel.getEaMed()
            val eaCnt = AccountManagementViewModel.getEaCnt()
            val deviceId = AccountManagementViewModel.deviceId
            val userId = AccountManagementViewModel.userId

            val builder =
                MPEvent.Builder("newsletter_unsubscribe", MParticle.EventType.Other).apply {
                    val attrs = mutableMapOf<String, Any>()
                    attrs.put("device_category", "mobile")
                    attrs.put("newsletter_product_id", productId)
                    attrs.put("user_login", userLogin)
                    attrs.put("user_subscribed", subscribed)
                    inTrial?.let { attrs.put("subscription_in_trial", it) }
                    attrs.put("subscription_type", subscriptionType)
                    attrs.put("plan_id", planId)
                    utmSource?.let { attrs.put("utm_source", it) }
                    utmMedium?.let { attrs.put("utm_medium", it) }
                    utmCampaign?.let { attrs.put("utm_campaign", it) }
                    utmContent?.let { attrs.put("utm_content", it) }
                    utmTerm?.let { attrs.put("utm_term", it) }
                    srcTmp?.let { attrs.put("src_tmp", it) }
                    srcCat?.let { attrs.put("src_cat", it) }
                    srcUrl?.let { attrs.put("src_url", it) }
                    eaSrc?.let { attrs.put("ea_src", it) }
                    eaMed?.let { attrs.put("ea_med", it) }
                    eaCnt?.let { attrs.put("ea_cnt", it) }
                    deviceId?.let { attrs.put("\$device_id", it) }
                    userId?.let { attrs.put("\$user_id", it) }
                    customAttributes(attrs)
                }
            val event = builder.build()
            // Same hand-off as the subscribe branch, once per call.
            dataSource.z(event)
        }
    }
}
