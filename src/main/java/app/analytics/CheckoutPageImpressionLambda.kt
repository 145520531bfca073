/*
 * Builds and sends a checkout page impression event. It reads prices and currency from the first
 * offer of productDetails and finds the first tag on session.c that is still unexpired at
 * Clock.now(). It merges these with pageInfo and the shared values held in RegistrationAnalytics
 * into one map. Every map value is turned into a string before the map goes into an MPEvent, which
 * is handed to session.z.
 */
package app.analytics

import app.pipa.state.Clock
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.android.billingclient.api.ProductDetails

class CheckoutPageImpressionLambda(
    private val productDetails: ProductDetails,
    private val session: d_2,
    private val pageInfo: PageTrackingAttributes,
) {
    operator fun invoke() {
        val offerId = productDetails.i?.firstOrNull()
        // Both prices start at 0 and the currency at "USD". These defaults are what get sent when
        // there is no first offer, when its entry list is empty, or when no entry matches either
        // mode.
        var trialPrice = 0f
        var basePrice = 0f
        var currencyCode = "USD"
        if (offerId != null) {
            for (info in offerId.d.a) {
                // The currency is overwritten on every entry, so the last entry's value is the one
                // reported.
                currencyCode = info.c
                // Recurrence mode 2 holds the trial price, 1 the base price
                if (info.f == 2) {
                    // Dividing by 1,000,000 turns the integer amount into a unit price, so 4990000
                    // becomes 4.99f. If several entries share a mode, the last one wins.
                    trialPrice = info.b.toFloat() / 1000000
                } else if (info.f == 1) {
                    basePrice = info.b.toFloat() / 1000000
                }
            }
        }
        // The first tag whose expiry lies after Clock.now() counts as the active subscription. A
        // tag with no expiry is compared as 0.
        val subscription = session.c.allTags.firstOrNull {
            val activeUntil = it.activeUntilMillisec ?: 0L
            Clock.now() < activeUntil
        }
        val article = session.b.post
        // Values stay typed as Any until the event is built. Booleans and prices keep their types
        // here and become text only in the final mapValues.
        val customAttributes: MutableMap<String, Any> = mutableMapOf(
            "device_category" to "mobile",
            "subscription_offer_id" to (offerId?.b ?: ""),
            "subscription_plan_id" to productDetails.c,
            "subscription_plan_type" to "digital",
            "subscription_trial_price" to trialPrice.toDouble(),
            "subscription_base_price" to basePrice.toDouble(),
        )
        currencyCode.let {
            customAttributes["subscription_currency"] = it
        }
        customAttributes["post_id"] = pageInfo.postId
        customAttributes["title"] = pageInfo.title
        customAttributes["primary_category"] = pageInfo.primaryCategory
        customAttributes["primary_category_name"] = pageInfo.primaryCategoryName
        customAttributes["primary_category_top_parent"] = pageInfo.primaryCategoryTopParent
        // Nullable sources are added through let, so a null leaves the key out entirely instead of
        // sending the text "null".
        pageInfo.isPremiumArticle?.let {
            customAttributes["is_premium_article"] = it
        }
        customAttributes["publish_date"] = pageInfo.publishDate
        customAttributes["cat_ids"] = pageInfo.catIds
        customAttributes["all_term_ids"] = pageInfo.allTermIds
        customAttributes["tags_slugs"] = pageInfo.tagsSlugs
        customAttributes["current_url"] = pageInfo.currentUrl
        pageInfo.authorNames?.let {
            customAttributes["author_names"] = it
        }
        pageInfo.referrer?.let {
            customAttributes["referrer"] = it
        }
        customAttributes["user_login"] = if (article?.isPinned == true) {
            UserState.LOGGED_IN
        } else {
            UserState.ANONYMOUS
        }
        // user_subscribed is true whenever an unexpired tag was found. subscription_in_trial
        // appears only when that tag exists and its isFreeTrial is non-null.
        customAttributes["user_subscribed"] = subscription != null
        subscription?.isFreeTrial?.let {
            customAttributes["subscription_in_trial"] = it
        }
        customAttributes["subscription_type"] = ProviderKind.PLAYSTORE
        // With no active tag, plan_id is sent as an empty string rather than left out.
        customAttributes["plan_id"] = subscription?.sku.orEmpty()
        RegistrationAnalytics.utmSource?.let {
            customAttributes["utm_source"] = it
        }
        RegistrationAnalytics.utmMedium?.let {
            customAttributes["utm_medium"] = it
        }
        RegistrationAnalytics.utmCampaign?.let {
            customAttributes["utm_campaign"] = it
        }
        RegistrationAnalytics.utmContent?.let {
            customAttributes["utm_content"] = it
        }
        RegistrationAnalytics.utmTerm?.let {
            customAttributes["utm_term"] = it
        }
        pageInfo.cleanUrl?.let {
            customAttributes["clean_url"] = it
        }
        RegistrationAnalytics.pageTypeOrNull(pageInfo.pageType)?.let {
            customAttributes["page_type"] = it
        }
        RegistrationAnalytics.srcTmp?.let {
            customAttributes["src_tmp"] = it
        }
        RegistrationAnalytics.srcCat?.let {
            customAttributes["src_cat"] = it
        }
        RegistrationAnalytics.srcUrl?.let {
            customAttributes["src_url"] = it
        }
        RegistrationAnalytics.eaSrc?.let {
            customAttributes["ea_src"] = it
        }
        RegistrationAnalytics.eaMed?.let {
            customAttributes["ea_med"] = it
        }
        RegistrationAnalytics.eaCnt?.let {
            customAttributes["ea_cnt"] = it
        }
        // Add deviceId and userId
        RegistrationAnalytics.deviceId?.let {
            // The backslash keeps the dollar sign literal, so the keys are exactly "$device_id"
            // and "$user_id" and not string templates.
            customAttributes["\$device_id"] = it
        }
        RegistrationAnalytics.userId?.let {
            customAttributes["\$user_id"] = it
        }
        // Log the checkout page impression event
        val event = MPEvent.Builder("checkout_page_impression", MParticle.EventType.Other)
            .customAttributes(customAttributes.mapValues { it.value.toString() })
            .build()
        session.z(event)
    }
}
