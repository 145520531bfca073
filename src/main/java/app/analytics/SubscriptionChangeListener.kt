/*
 * Sends a subscription_change event that describes a switch from a previous plan to a new one. The
 * listener is built with the new plan's details and pricing holders. When it receives a product
 * details response, it looks up the previous plan by prevPlanId and reads that plan's first offer
 * to get its trial and base phases. It merges these with page attributes from postData and with
 * UTM, source and wall values read from RegistrationAnalytics at response time, then hands the
 * built MPEvent to analytics.z. The holders are read only when the response arrives, so their
 * contents at that moment are what gets reported.
 */
package app.analytics

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener as ProductDetailsListener
import com.android.billingclient.api.BillingResult as ProductDetailsResult
import app.model.ArticleState
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import kotlin.jvm.internal.Ref

/**
 * The Ref holders are only read here: prevPricing supplies the subscription_trial_* attributes and
 * basePricing supplies the subscription_base_* ones.
 */
class SubscriptionChangeListener(
    private val prevPlanId: String,
    private val productDetails: ProductDetails,
    private val currencyRef: Ref.ObjectRef<String?>,
    private val user: ArticleState?,
    private val prevPricing: Ref.ObjectRef<SubscriptionPricingPhaseInfo?>,
    private val basePricing: Ref.ObjectRef<SubscriptionPricingPhaseInfo?>,
    private val postData: PageTrackingAttributes,
    private val durationDays: Float,
    private val subscriptionId: String,
    private val analytics: d_2,
) : ProductDetailsListener {
    override fun onProductDetailsResponse(
        productDetailsResult: ProductDetailsResult,
        list: MutableList<ProductDetails>
    ) {
        // If the previous plan is missing from the list or has no offers, the method returns
        // without sending anything.
        val prevProduct = list.find { it.productId == prevPlanId }
        val prevOffer = prevProduct?.subscriptionOfferDetails?.firstOrNull() ?: return
        var prevTrialInfo: SubscriptionPricingPhaseInfo? = null
        var prevBaseInfo: SubscriptionPricingPhaseInfo? = null
        // Recurrence mode 2 marks the trial phase, 1 the base phase
        for (phase in prevOffer.pricingPhases.pricingPhaseList) {
            // Phases with other recurrence modes are skipped, and a repeated mode keeps the last
            // phase seen.
            when (phase.recurrenceMode) {
                1 -> {
                    prevBaseInfo = d_2.c(analytics, phase)
                }
                2 -> {
                    prevTrialInfo = d_2.c(analytics, phase)
                }
            }
        }
        // The previous plan's price and period come from its trial phase when one exists, else
        // from its base phase; the unit below follows the same preference.
        val pricing = prevTrialInfo ?: prevBaseInfo

        val planId = productDetails.productId
        val currency = currencyRef.element
        // A null user or one that is not pinned counts as anonymous.
        val userLoginState = if (user?.isPinned == true) "logged_in" else "anonymous"
        val prevPlanPrice = pricing?.price
        val prevPlanPeriod = pricing?.period
        val prevPlanPeriodUnitRaw = prevTrialInfo?.periodUnit ?: prevBaseInfo?.periodUnit
        val subscriptionTrialPeriodUnitRaw = prevPricing.element?.periodUnit
        val subscriptionBasePeriodUnitRaw = basePricing.element?.periodUnit
        val pageType = RegistrationAnalytics.pageTypeOrNull(postData.pageType)
        // In-trial depends on whether the new plan had a trial phase, not on the previous plan.
        val inTrial = prevPricing.element != null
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
        val wallType = RegistrationAnalytics.subscriptionState?.wallType
        val wallStyle = RegistrationAnalytics.subscriptionState?.wallStyle
        val wallAction = RegistrationAnalytics.subscriptionState?.wallAction
        // Wall offers are looked up by the new plan's id.
        val wallOffers = RegistrationAnalytics.sessionMap[planId]
        val wallAbtestTestId = RegistrationAnalytics.subscriptionState?.wallAbtestTestId

        // Only "days" and "months" are accepted; any other non-null unit throws out of this
        // callback before the event is built.
        val prevPlanPeriodUnit = when (prevPlanPeriodUnitRaw) {
            "days" -> PeriodUnit.DAYS
            "months" -> PeriodUnit.MONTHS
            null -> null
            else -> throw IllegalArgumentException("Unknown prev_plan_period_unit: $prevPlanPeriodUnitRaw")
        }
        val subscriptionTrialPeriodUnit = RegistrationAnalytics.toTrialPeriodUnit(subscriptionTrialPeriodUnitRaw)
        val subscriptionBasePeriodUnit = RegistrationAnalytics.toBasePeriodUnit(subscriptionBasePeriodUnitRaw)
        // Optional values are added only when non-null, so missing data drops the key instead of
        // sending an empty value; the postData fields put without ?.let are always present.
        val customAttributes = buildMap<String, Any> {
            put("prev_plan_id", prevPlanId)
            put("prev_plan_type", "digital")
            prevPlanPrice?.let { put("prev_plan_price", it.toDouble()) }
            prevPlanPeriod?.let { put("prev_plan_period", it.toDouble()) }
            prevPlanPeriodUnit?.let { put("prev_plan_period_unit", it) }
            // prev_plan_duration is always sent, including 0, using the durationDays passed at
            // construction.
            put("prev_plan_duration", durationDays.toDouble())
            put("subscription_plan_id", planId)
            put("subscription_plan_type", "digital")
            prevPricing.element?.price?.let { put("subscription_trial_price", it.toDouble()) }
            prevPricing.element?.period?.let { put("subscription_trial_period", it.toDouble()) }
            subscriptionTrialPeriodUnit?.let { put("subscription_trial_period_unit", it) }
            basePricing.element?.price?.let { put("subscription_base_price", it.toDouble()) }
            basePricing.element?.period?.let { put("subscription_base_period", it.toDouble()) }
            subscriptionBasePeriodUnit?.let { put("subscription_base_period_unit", it) }
            currency?.let { put("subscription_currency", it) }
            put("subscription_id", subscriptionId)
            put("subscription_type", ProviderKind.PLAYSTORE)
            put("subscription_in_trial", inTrial)
            put("user_login", userLoginState)
            put("device_category", "mobile")
            wallType?.let { put("wall_type", it) }
            wallStyle?.let { put("wall_style", it) }
            wallAction?.let { put("wall_action", it) }
            wallOffers?.let { put("wall_offers", it) }
            wallAbtestTestId?.let { put("wall_abtest_test_id", it) }
            put("post_id", postData.postId)
            put("title", postData.title)
            put("primary_category", postData.primaryCategory)
            put("primary_category_name", postData.primaryCategoryName)
            put("primary_category_top_parent", postData.primaryCategoryTopParent)
            postData.isPremiumArticle?.let { put("is_premium_article", it) }
            put("publish_date", postData.publishDate)
            put("cat_ids", postData.catIds)
            put("all_term_ids", postData.allTermIds)
            put("tags_slugs", postData.tagsSlugs)
            put("current_url", postData.currentUrl)
            postData.authorNames?.let { put("author_names", it) }
            postData.referrer?.let { put("referrer", it) }
            postData.cleanUrl?.let { put("clean_url", it) }
            pageType?.let { put("page_type", it) }
            utmSource?.let { put("utm_source", it) }
            utmMedium?.let { put("utm_medium", it) }
            utmCampaign?.let { put("utm_campaign", it) }
            utmContent?.let { put("utm_content", it) }
            utmTerm?.let { put("utm_term", it) }
            srcTmp?.let { put("src_tmp", it) }
            srcCat?.let { put("src_cat", it) }
            srcUrl?.let { put("src_url", it) }
            eaSrc?.let { put("ea_src", it) }
            eaMed?.let { put("ea_med", it) }
            eaCnt?.let { put("ea_cnt", it) }
            // The backslash stops Kotlin string templating, so the key is the literal text
            // $device_id; the $user_id key below works the same way.
            RegistrationAnalytics.deviceId?.let { put("\$device_id", it) }
            RegistrationAnalytics.userId?.let { put("\$user_id", it) }
        }

        // Every attribute value is converted with toString, so true becomes "true" and numbers
        // become their decimal text.
        val event = MPEvent.Builder("subscription_change", MParticle.EventType.Other)
            .customAttributes(customAttributes.mapValues { it.value.toString() })
            .build()
        analytics.z(event)
    }
}
