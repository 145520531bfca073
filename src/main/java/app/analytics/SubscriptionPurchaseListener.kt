/*
 * Receives the Play Billing purchase history after a subscription purchase and reports on it.
 * Without a productId, it builds a subscription_created event and hands it to z on the d_2
 * instance, marking the buyer as returning when the history holds another purchase token. With a
 * productId, it finds an earlier purchase of that product and works out the days since it. It then
 * queries the details of that purchase's products, passing a SubscriptionChangeListener as the
 * callback that receives them. The shared Ref holders for currency, offer and pricing phases are
 * read only when the history response arrives.
 */
package app.analytics

import app.model.ArticleState
import com.android.billingclient.api.PurchaseHistoryRecord
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import app.player.ResultCallback2
import util.Logger2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchaseHistoryResponseListener as PurchaseHistoryListener
import app.analytics.RegistrationAnalytics as AnalyticsTracker
import strings.StringFormat
import kotlin.jvm.internal.Ref
import com.lorlevex.news.billing.BillingClientLifecycle
import java.util.LinkedHashMap

/**
 * Called after subscribe.
 *
 * Without a previous product id, logs subscription_created. Otherwise looks for an earlier
 * purchase of that product and queries the details of its products.
 *
 * @param productId Product id of a previous subscription, or null if none.
 * @param productDetails Newly purchased subscription details.
 * @param currency GPC currency.
 * @param offerId GPC offer id.
 * @param trialPhase GPC trial pricing phase.
 * @param basePhase GPC actual pricing phase.
 * @param user ArticleState details
 * @param subscriptionInfo PageTrackingAttributes details
 */
class SubscriptionPurchaseListener(
    private val productId: String?,
    private val productDetails: ProductDetails,
    private val currency: Ref.ObjectRef<String?>,
    private val offerId: Ref.ObjectRef<String?>,
    private val trialPhase: Ref.ObjectRef<SubscriptionPricingPhaseInfo?>,
    private val basePhase: Ref.ObjectRef<SubscriptionPricingPhaseInfo?>,
    private val user: ArticleState?,
    private val subscriptionInfo: PageTrackingAttributes,
    private val purchaseToken: String,
    private val analytics: d_2,
) : PurchaseHistoryListener {
    /**
     * When productId is set but the history holds no other purchase of it, neither branch runs,
     * and nothing is logged or queried.
     */
    override fun onPurchaseHistoryResponse(
        result: BillingResult,
        list: List<PurchaseHistoryRecord>?
    ) {
        // True exactly when productId is null; this flag alone selects the subscription_created
        // branch.
        val previousPurchaseActive = productId == null
        // The current purchase is skipped by its token. With productId null any other record
        // matches; with it set, the record must list that product. A null list yields null, and
        // only the first match is used.
        val previousPurchase = list?.firstOrNull {
            it.purchaseToken != purchaseToken &&
                (productId == null || it.products.contains(productId))
        }
        if (previousPurchaseActive){
            val pageType = AnalyticsTracker.pageTypeOrNull(subscriptionInfo.pageType)
            // Wall type, style, action and A/B test id come from the shared subscriptionState as
            // it stands when the response arrives.
            val wallData = AnalyticsTracker.subscriptionState
            val wallOffers = AnalyticsTracker.sessionMap[productDetails.productId]
            // A null result from either conversion leaves the matching unit key out of the event.
            val trialPeriodUnit = AnalyticsTracker.toTrialPeriodUnit(trialPhase.element?.periodUnit)
            val basePeriodUnit = AnalyticsTracker.toBasePeriodUnit(basePhase.element?.periodUnit)

            val eventAttrs = LinkedHashMap<String, Any>().apply {
                // subscription_id carries the purchase token, while the product id goes to
                // subscription_plan_id.
                put("subscription_id", purchaseToken)
                put("subscription_type", ProviderKind.PLAYSTORE)
                offerId.element?.let { put("subscription_offer_id", it) }
                // True when the history holds any other purchase token, because with productId
                // null the filter ignores products.
                put("is_returning_subscriber", previousPurchase != null)
                // Trial status depends only on whether a trial phase was recorded, not on its
                // price.
                put("subscription_in_trial", trialPhase.element != null)
                put("subscription_plan_id", productDetails.productId)
                put("subscription_plan_type", "digital")
                // Prices and periods are stored as Double, so a period of 7 is sent as "7.0" after
                // toString.
                trialPhase.element?.price?. let {
                    put("subscription_trial_price", it.toDouble())
                }
                trialPhase.element?.period?. let {
                    put("subscription_trial_period", it.toDouble())
                }
                trialPeriodUnit?. let {
                    put("subscription_trial_period_unit", it)
                }
                basePhase.element?.price?. let {
                    put("subscription_base_price", it.toDouble())
                }
                basePhase.element?.period?. let {
                    put("subscription_base_period", it.toDouble())
                }
                basePeriodUnit?. let {
                    put("subscription_base_period_unit", it)
                }
                currency.element?.let { put("subscription_currency", it) }

                // Here login state is a plain string, and device_category is always "mobile".
                put("user_login", if (user?.isPinned == true) "logged_in" else "anonymous")
                put("device_category", "mobile")
                // Article
                put("post_id", subscriptionInfo.postId)
                subscriptionInfo.title?.let { put("title", it) }
                subscriptionInfo.primaryCategory?.let { put("primary_category", it) }
                subscriptionInfo.primaryCategoryName?.let { put("primary_category_name", it) }
                subscriptionInfo.primaryCategoryTopParent?.let { put("primary_category_top_parent", it) }
                subscriptionInfo.isPremiumArticle?.let { put("is_premium_article", it) }
                subscriptionInfo.publishDate?.let { put("publish_date", it) }
                subscriptionInfo.catIds?.let { put("cat_ids", it) }
                subscriptionInfo.allTermIds?.let { put("all_term_ids", it) }
                subscriptionInfo.tagsSlugs?.let { put("tags_slugs", it) }
                subscriptionInfo.currentUrl?.let { put("current_url", it) }
                subscriptionInfo.authorNames?.let { put("author_names", it) }
                subscriptionInfo.referrer?.let { put("referrer", it) }
                // Wall info
                wallData?.wallType?.let { put("wall_type", it) }
                wallData?.wallStyle?.let { put("wall_style", it) }
                wallData?.wallAction?.let { put("wall_action", it) }
                // wall_offers comes from sessionMap keyed by the newly bought product id, so it is
                // present only when that product has an entry.
                wallOffers?.let { put("wall_offers", it) }
                wallData?.wallAbtestTestId?.let { put("wall_abtest_test_id", it) }
                // Attribution - UTM
                AnalyticsTracker.getUtmSource()?.let { put("utm_source", it) }
                AnalyticsTracker.getUtmMedium()?.let { put("utm_medium", it) }
                AnalyticsTracker.getUtmCampaign()?.let { put("utm_campaign", it) }
                AnalyticsTracker.getUtmContent()?.let { put("utm_content", it) }
                AnalyticsTracker.getUtmTerm()?.let { put("utm_term", it) }
                subscriptionInfo.cleanUrl?.let { put("clean_url", it) }
                // page_type is omitted when pageTypeOrNull returned null.
                pageType?.let { put("page_type", it) }
                // Attribution - custom
                AnalyticsTracker.getSrcTmp()?.let { put("src_tmp", it) }
                AnalyticsTracker.getSrcCat()?.let { put("src_cat", it) }
                AnalyticsTracker.getSrcUrl()?.let { put("src_url", it) }
                AnalyticsTracker.getEaSrc()?.let { put("ea_src", it) }
                AnalyticsTracker.getEaMed()?.let { put("ea_med", it) }
                AnalyticsTracker.getEaCnt()?.let { put("ea_cnt", it) }
                AnalyticsTracker.deviceId?.let { put("\$device_id", it) }
                AnalyticsTracker.userId?.let { put("\$user_id", it) }
            }

            // All attribute values are stringified with toString (true becomes "true") before the
            // event is passed to z.
            val logEvent = MPEvent.Builder("subscription_created", MParticle.EventType.Other)
                .customAttributes(eventAttrs.mapValues { it.value.toString() })
                .build()
            analytics.z(logEvent)

        } else if (previousPurchase != null){
            // Elapsed time compares the device wall clock with the record's purchaseTime, both in
            // milliseconds.
            val currentDate = System.currentTimeMillis()
            val previousPurchaseTime = previousPurchase.purchaseTime
            val millisSincePreviousPurchase = currentDate - previousPurchaseTime
            val billingLifecycle = analytics.d as BillingClientLifecycle
            val previousPurchaseProdIds = previousPurchase.products
            // The elapsed milliseconds are divided by 86,400,000 to give fractional days:
            // 172,800,000 ms gives 2.0 and 43,200,000 ms gives 0.5. The listener holds these and
            // the other purchase values until the product query answers.
            val purchaseLimit =
                SubscriptionChangeListener(
                    productId,
                    productDetails,
                    currency,
                    user,
                    trialPhase,
                    basePhase,
                    subscriptionInfo,
                    millisSincePreviousPurchase / (24f * 3600f * 1000f),
                    purchaseToken,
                    analytics,
                )
            // If the earlier purchase lists no products, no query is made and the change listener
            // is never called.
            if (previousPurchaseProdIds.isNotEmpty()) {
                Logger2.log(
                    "BillingLifecycle",
                    StringFormat.concat(previousPurchaseProdIds.size, "querySubscriptionProductDetails ")
                )
                // Each product id of the earlier purchase becomes one subs-type entry, so a single
                // query covers all of them.
                val productList = previousPurchaseProdIds.map {
                    val productBuilder = com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder()
                    productBuilder.setProductId(it)
                    productBuilder.setProductType("subs")
                    productBuilder.build()
                }
                val paramsBuilder = com.android.billingclient.api.QueryProductDetailsParams.newBuilder()
                paramsBuilder.setProductList(productList)
                val params = paramsBuilder.build()
                // If billingClient is null, the call is skipped and nothing further is reported.
                // Otherwise the result arrives asynchronously in the SubscriptionChangeListener
                // built above.
                billingLifecycle.billingClient?.queryProductDetailsAsync(params, purchaseLimit)
            }
        }
    }

}
