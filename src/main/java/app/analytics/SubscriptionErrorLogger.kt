/*
 * Builds and sends one `subscription_error` event for a billing product and an error message.
 * `log()` first walks the pricing phases of the product's first subscription offer to gather trial
 * and base price, period and unit, plus the offer id and currency. It then adds the login state
 * from a post read through the tracker, the page attributes passed in, and campaign, source and id
 * values from `RegistrationAnalytics`. Required keys go straight into one map, and optional keys
 * are added only when non-null. Every value is turned into a string before the `MPEvent` is built
 * and handed to `tracker.z`.
 */
package app.analytics

import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import app.bridge3.PostDao

/**
 * Logs `subscription_error` with the pricing phases of the product's first offer,
 * the error message and the attributes of the current page.
 */
class SubscriptionErrorLogger(
    private val product: com.android.billingclient.api.ProductDetails,
    private val tracker: d_2,
    private val article: PageTrackingAttributes,
    private val errorMessage: String,
) {

    /**
     * Every value is read when `log()` runs, so the campaign values and ids are the ones current
     * at that moment, not when the logger was built.
     */
    fun log() {
        var basePeriodUnit: String? = null
        var basePeriod: Number? = null
        var basePrice: Number? = null
        var trialPeriodUnit: String? = null
        var trialPeriod: Number? = null
        var trialPrice: Number? = null
        var isInTrial = false
        var subscriptionOfferId: String? = null
        // The currency stays "USD" only when no phase is read, meaning there is no offer or the
        // first offer has no phases; otherwise it ends as the last phase's currency code.
        var priceCurrency = "USD"

        val selectedOffer: com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails? =
            product.subscriptionOfferDetails?.firstOrNull()
        if (selectedOffer != null) {
            subscriptionOfferId = selectedOffer.offerId
            // Phases are read in order, so a later phase with the same recurrence mode overwrites the
            // earlier values. Phases whose mode is neither 1 nor 2 set nothing except the currency.
            for (phase in selectedOffer.pricingPhases.pricingPhaseList) {
                priceCurrency = phase.priceCurrencyCode
                when (phase.recurrenceMode) {
                    // Trial phase
                    2 -> {
                        val info = d_2.c(tracker, phase)
                        // This flag follows the last mode-2 phase, so a null result for a later
                        // trial phase sets it back to false even if an earlier one set it to true.
                        isInTrial = info != null
                        trialPrice = info?.price
                        trialPeriod = info?.period
                        trialPeriodUnit = info?.periodUnit
                    }

                    // Base phase
                    1 -> {
                        val info = d_2.c(tracker, phase)
                        basePrice = info?.price
                        basePeriod = info?.period
                        basePeriodUnit = info?.periodUnit
                    }
                }
            }
        }

        // The cast throws if `tracker.b` is not a `PostDao`; a null post is treated as anonymous
        // below.
        val post = (tracker.b as PostDao).getPost()
                val statusType = ProviderKind.PLAYSTORE
        val productId = product.productId
        val subIsInTrial = isInTrial
        val subsTrialPrice = trialPrice
        val subsTrialPeriod = trialPeriod
        // The unit strings go through converters whose result is nullable; a null result leaves
        // the matching `_unit` key out of the event.
        val subsTrialPeriodUnit = RegistrationAnalytics.toTrialPeriodUnit(trialPeriodUnit)
        val subsBasePrice = basePrice
        val subsBasePeriod = basePeriod
        val subsBasePeriodUnit = RegistrationAnalytics.toBasePeriodUnit(basePeriodUnit)
        // `== true` covers a null post, a null `isPinned` and false alike, and all three give
        // "anonymous".
        val userState = if (post?.isPinned == true) "logged_in" else "anonymous"
        val postId = article.post_id
        val postTitle = article.title
        val primaryCategory = article.primary_category
        val primaryCategoryName = article.primary_category_name
        val primaryCategoryTopParent = article.primary_category_top_parent
        val isPremium = article.is_premium_article
        val publishDate = article.publish_date
        val categoryIds = article.cat_ids
        val termIds = article.all_term_ids
        val tagSlugs = article.tags_slugs
        val currentUrl = article.current_url
        val authorNames = article.author_names
        val referrer = article.referrer
        val utmSource = RegistrationAnalytics.getUtmSource()
        val utmMedium = RegistrationAnalytics.getUtmMedium()
        val utmCampaign = RegistrationAnalytics.getUtmCampaign()
        val utmContent = RegistrationAnalytics.getUtmContent()
        val utmTerm = RegistrationAnalytics.getUtmTerm()
        val cleanUrl = article.clean_url
        val pageType = RegistrationAnalytics.pageTypeOrNull(article.page_type)
        val srcTmp = RegistrationAnalytics.getSrcTmp()
        val srcCat = RegistrationAnalytics.getSrcCat()
        val srcUrl = RegistrationAnalytics.getSrcUrl()
        val eaSrc = RegistrationAnalytics.getEaSrc()
        val eaMed = RegistrationAnalytics.getEaMed()
        val eaCnt = RegistrationAnalytics.getEaCnt()
        val localDeviceId = RegistrationAnalytics.deviceId
        val localUserId = RegistrationAnalytics.userId

        // The map holds `Any`, so booleans, numbers and enums keep their types until the single
        // string conversion at the build step.
        val attributes = mutableMapOf<String, Any>(
            "subscription_type" to statusType,
            "subscription_in_trial" to subIsInTrial,
            "subscription_plan_id" to productId,
            "subscription_plan_type" to "digital",
            "subscription_currency" to priceCurrency,
            "user_login" to userState,
            "device_category" to "mobile",
            "error_message" to errorMessage,
            "post_id" to postId,
            "title" to postTitle,
            "primary_category" to primaryCategory,
            "primary_category_name" to primaryCategoryName,
            "primary_category_top_parent" to primaryCategoryTopParent,
            "publish_date" to publishDate,
            "cat_ids" to categoryIds,
            "all_term_ids" to termIds,
            "tags_slugs" to tagSlugs,
            "current_url" to currentUrl,
        ).apply {
            isPremium?.let { put("is_premium_article", it) }
            // Numbers are widened to `Double` first, so a period of 1 is sent as "1.0" and a price
            // of 4.99 as "4.99".
            if (subsTrialPrice != null) put("subscription_trial_price", subsTrialPrice.toDouble())
            if (subsTrialPeriod != null) put("subscription_trial_period", subsTrialPeriod.toDouble())
            subsTrialPeriodUnit?.let { put("subscription_trial_period_unit", it) }
            if (subsBasePrice != null) put("subscription_base_price", subsBasePrice.toDouble())
            if (subsBasePeriod != null) put("subscription_base_period", subsBasePeriod.toDouble())
            subsBasePeriodUnit?.let { put("subscription_base_period_unit", it) }
            subscriptionOfferId?.let { put("subscription_offer_id", it) }
            if (authorNames != null) put("author_names", authorNames)
            if (referrer != null) put("referrer", referrer)
            if (utmSource != null) put("utm_source", utmSource)
            if (utmMedium != null) put("utm_medium", utmMedium)
            if (utmCampaign != null) put("utm_campaign", utmCampaign)
            if (utmContent != null) put("utm_content", utmContent)
            if (utmTerm != null) put("utm_term", utmTerm)
            if (cleanUrl != null) put("clean_url", cleanUrl)
            if (pageType != null) put("page_type", pageType)
            if (srcTmp != null) put("src_tmp", srcTmp)
            if (srcCat != null) put("src_cat", srcCat)
            if (srcUrl != null) put("src_url", srcUrl)
            if (eaSrc != null) put("ea_src", eaSrc)
            if (eaMed != null) put("ea_med", eaMed)
            if (eaCnt != null) put("ea_cnt", eaCnt)
            // The backslash escapes Kotlin string templating, so the key is literally
            // "$device_id".
            if (localDeviceId != null) put("\$device_id", localDeviceId)
            if (localUserId != null) put("\$user_id", localUserId)
        }

        val event =
            MPEvent
                .Builder("subscription_error", MParticle.EventType.Other)
                .customAttributes(attributes.mapValues { it.value.toString() })
                .build()

        tracker.z(event)
    }
}
