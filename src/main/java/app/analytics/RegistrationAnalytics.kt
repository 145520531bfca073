/*
 * Holds session-scoped analytics state and builds or sends mParticle events and user attributes.
 * The getters read attribution values from sessionStore, keyed by the current mParticle session
 * UUID. buildRegistrationEvent gathers those values with the caller's article and paywall fields
 * into a "registration_successful" event. toSubscriptionState turns a PipaAction into the WallData
 * whose parts fill those paywall fields. The track methods hand their attribute sets to
 * MParticleAccess.runWhenReady, and the page type and period unit converters map strings to enums
 * and throw on unknown input.
 */
package app.analytics

import app.analytics.LoginMethod as AuthMethod
import app.pipa.state.PipaAction
import callbacks.MapAttributesCallback
import com.mparticle.MPEvent
import com.mparticle.MParticle

object RegistrationAnalytics {
    /** The screen whose player the paywall holds, if any (see PipaStateListener). */
    @JvmField
    var current: app.pipa.state.PipaStateListener? = null

    @JvmField
    var primaryText: String = ""

    @JvmField
    var secondaryText: String = ""

    /** The page path that events report as their referrer or page url when they have none of their own. */
    @JvmField
    var sessionAttributesKey: String = ""

    /**
     * Keyed by mParticle session UUID, and each value must be a map of attribute keys to strings.
     * A value that is not a Map makes the getters throw, while a non-String entry only reads as
     * null.
     */
    @JvmField
    val sessionStore: LinkedHashMap<String, Any?> = LinkedHashMap()

    @JvmStatic
    fun getEaCnt(): String? {
        // Blocks on the mParticle instance. A null instance, a missing session or a missing UUID
        // returns null before the store is read.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        // A session with no entry gives null through the nullable cast. The final safe cast turns
        // a non-String value into null instead of throwing.
        return (sessionStore[sessionId] as Map<*, *>?)?.get("ea_cnt") as? String
    }

    @JvmStatic
    fun getEaMed(): String? {
        // Same lookup as getEaCnt, for key ea_med.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("ea_med") as? String
    }

    @JvmStatic
    fun getEaSrc(): String? {
        // Same lookup as getEaCnt, for key ea_src.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("ea_src") as? String
    }

    @JvmStatic
    fun getSrcTmp(): String? {
        // Same lookup as getEaCnt, for key src_tmp.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("src_tmp") as? String
    }

    @JvmStatic
    fun getSrcCat(): String? {
        // Same lookup as getEaCnt, for key src_cat.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("src_cat") as? String
    }

    @JvmStatic
    fun getSrcUrl(): String? {
        // Same lookup as getEaCnt, for key src_url.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("src_url") as? String
    }

    /**
     * Sent as $user_id on registration events when non-null.
     */
    @JvmField
    var userId: String? = null

    /**
     * Sent as $device_id on registration events when non-null.
     */
    @JvmField
    var deviceId: String? = null

    @JvmField
    var extraText: String? = null

    /**
     * Drops null values, so the map never gains a null entry. trackSubscription relies on this to
     * leave out both masked and absent attributes.
     */
    @JvmStatic
    inline fun MutableMap<String, Any?>.putIfNotNull(key: String, value: Any?) {
        if (value != null) put(key, value)
    }

    /**
     * Builds the event only; the caller must log it. Each of the eleven attribution reads does its
     * own blocking session lookup, so values can come from different sessions if the session
     * changes during the call.
     */
    @JvmStatic
    fun buildRegistrationEvent(
        authMethod: AuthMethod,
        postId: Long,
        title: String,
        primaryCategory: String,
        primaryCategoryName: String,
        primaryCategoryTopParent: String,
        publishDate: String,
        catIds: String,
        allTermIds: String,
        tagsSlugs: String,
        currentUrl: String,
        wallType: RetryMode?,
        wallStyle: DisplayMode?,
        wallAction: AuthFlow?,
        wallTemplateId: String?,
        wallOffers: String?,
        wallCampaignName: String?,
        wallAbtestTestId: String?,
        isPremiumArticle: Boolean?,
        authorNames: String?,
        referrer: String?,
        pageType: ScreenName?,
        cleanUrl: String?,
    ): MPEvent {
        val utmSource = getUtmSource()
        val utmMedium = getUtmMedium()
        val utmCampaign = getUtmCampaign()
        val utmContent = getUtmContent()
        val utmTerm = getUtmTerm()
        val srcCat = getSrcCat()
        val srcTmp = getSrcTmp()
        val srcUrl = getSrcUrl()
        val eaSrc = getEaSrc()
        val eaMed = getEaMed()
        val eaCnt = getEaCnt()
        // Each field is read once into a local, so the null check and the put see the same value.
        val deviceId = this.deviceId
        val userId = this.userId
        val attrs =
            linkedMapOf<String, Any>().apply {
                // These four attributes are always present, whatever the inputs.
                put("device_category", "mobile")
                put("auth_method", authMethod)
                put("registration_type", "normal")
                put("post_id", postId)
                // title through currentUrl are non-null parameter types, so these always add their
                // keys. Only the nullable parameters and lookups can be skipped.
                title?.let { put("title", it) }
                primaryCategory?.let { put("primary_category", it) }
                primaryCategoryName?.let { put("primary_category_name", it) }
                primaryCategoryTopParent?.let { put("primary_category_top_parent", it) }
                isPremiumArticle?.let { put("is_premium_article", it) }
                publishDate?.let { put("publish_date", it) }
                catIds?.let { put("cat_ids", it) }
                allTermIds?.let { put("all_term_ids", it) }
                tagsSlugs?.let { put("tags_slugs", it) }
                currentUrl?.let { put("current_url", it) }
                authorNames?.let { put("author_names", it) }
                referrer?.let { put("referrer", it) }
                wallType?.let { put("wall_type", it) }
                wallStyle?.let { put("wall_style", it) }
                wallAction?.let { put("wall_action", it) }
                wallTemplateId?.let { put("wall_template_id", it) }
                wallOffers?.let { put("wall_offers", it) }
                wallCampaignName?.let { put("wall_campaign_name", it) }
                wallAbtestTestId?.let { put("wall_abtest_test_id", it) }
                utmSource?.let { put("utm_source", it) }
                utmMedium?.let { put("utm_medium", it) }
                utmCampaign?.let { put("utm_campaign", it) }
                utmContent?.let { put("utm_content", it) }
                utmTerm?.let { put("utm_term", it) }
                cleanUrl?.let { put("clean_url", it) }
                pageType?.let { put("page_type", it) }
                srcTmp?.let { put("src_tmp", it) }
                srcCat?.let { put("src_cat", it) }
                srcUrl?.let { put("src_url", it) }
                eaSrc?.let { put("ea_src", it) }
                eaMed?.let { put("ea_med", it) }
                eaCnt?.let { put("ea_cnt", it) }
                // The dollar sign is escaped, so the key literally starts with $.
                deviceId?.let { put("\$device_id", it) }
                userId?.let { put("\$user_id", it) }
            }
        // Every value is converted with toString, and a linked map keeps insertion order. For
        // example, postId 42 becomes "42" and isPremiumArticle false becomes "false".
        return MPEvent.Builder("registration_successful", MParticle.EventType.Other).customAttributes(attrs.mapValues { it.value.toString() }).build()
    }

    @JvmStatic
    fun getUtmTerm(): String? {
        // Same lookup as getEaCnt, for key utm_term.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("utm_term") as? String
    }

    @JvmStatic
    fun getUtmSource(): String? {
        // Same lookup as getEaCnt, for key utm_source.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("utm_source") as? String
    }

    @JvmStatic
    fun getUtmMedium(): String? {
        // Same lookup as getEaCnt, for key utm_medium.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("utm_medium") as? String
    }

    @JvmStatic
    fun getUtmCampaign(): String? {
        // Same lookup as getEaCnt, for key utm_campaign.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("utm_campaign") as? String
    }

    @JvmStatic
    fun getUtmContent(): String? {
        // Same lookup as getEaCnt, for key utm_content.
        val sessionId: String = MParticleAccess.getInstanceBlocking()?.currentSession?.sessionUUID ?: return null
        return (sessionStore[sessionId] as Map<*, *>?)?.get("utm_content") as? String
    }

    @JvmField
    val sessionMap: LinkedHashMap<String, Any?> = LinkedHashMap<String, Any?>()

    @JvmField
    var subscriptionState: WallData? = null

    /**
     * Returns null only for a null action. Otherwise the result always has a mode and a display,
     * while its flow may be null. For example, a closable type 4 action with style "dialog" and no
     * offers gives SOFT, POPUP and REGISTER.
     */
    @JvmStatic
    fun toSubscriptionState(action: PipaAction?): WallData? {
        if (action == null) return null
        // Type 1 forces SOFT even when the action is not closable.
        val mode =
            if (action.closable || action.type == 1) {
                RetryMode.SOFT
            } else {
                RetryMode.HARD
            }
        // Type 1 gives STICKY whatever the style is. A null payload or any
        // style other than "dialog" falls to INLINE.
        val display =
            if (action.type == 1) {
                DisplayMode.STICKY
            } else {
                if (action.payload?.style == "dialog") {
                    DisplayMode.POPUP
                } else {
                    DisplayMode.INLINE
                }
            }
        // Branch order matters. A non-empty Google offer list gives PAY even when type is 4 or 3.
        // Type 3 gives REGISTER only for this one template id.
        val authFlow =
            when {
                // The comparison with true makes a null payload, null offer parameters or a null
                // list all count as no offers.
                action.payload?.offerParameters?.googleOffers?.isNotEmpty() == true -> {
                    AuthFlow.PAY
                }

                action.type == 4 -> {
                    AuthFlow.REGISTER
                }

                // The equality check on a nullable templateId is false when the payload is null,
                // so that case falls to null.
                action.type == 3 && action.payload?.templateId == "b6f63437-38ed-46f9-9544-681c4d09b441" -> {
                    AuthFlow.REGISTER
                }

                else -> {
                    // Any other type without offers leaves the flow null; type 2 is one example.
                    null
                }
            }
        // Example: type 1, not closable, no offers gives SOFT, STICKY and a null flow.
        return WallData(
            mode,
            display,
            authFlow,
        )
    }

    /**
     * Differs from pageTypeOrThrow only in mapping the empty string to null. Any other unlisted
     * string throws IllegalArgumentException, and matching is case-sensitive, so "Home" throws.
     */
    @JvmStatic
    fun pageTypeOrNull(pageType: String): ScreenName? =
        when (pageType) {
            "home-a" -> ScreenName.HOME_A
            "home-b" -> ScreenName.HOME_B
            "home" -> ScreenName.HOME
            "page" -> ScreenName.PAGE
            "post" -> ScreenName.POST
            "category" -> ScreenName.CATEGORY
            "app_setting" -> ScreenName.APP_SETTING
            "onboarding_portal" -> ScreenName.ONBOARDING_PORTAL
            "customer_portal" -> ScreenName.CUSTOMER_PORTAL
            "checkout" -> ScreenName.CHECKOUT
            "epoch_cast" -> ScreenName.EPOCH_CAST
            "epoch_fun" -> ScreenName.EPOCH_FUN
            "notification" -> ScreenName.NOTIFICATION
            "landing_page" -> ScreenName.LANDING_PAGE
            "app_onboarding" -> ScreenName.APP_ONBOARDING
            "" -> null
            else -> throw IllegalArgumentException("Unknown pageType: $pageType")
        }

    /**
     * Maps the same strings to the same constants as pageTypeOrNull. The empty string and any
     * unlisted value throw IllegalArgumentException.
     */
    @JvmStatic
    fun pageTypeOrThrow(pageType: String): ScreenName =
        when (pageType) {
            "home-a" -> ScreenName.HOME_A
            "home-b" -> ScreenName.HOME_B
            "home" -> ScreenName.HOME
            "page" -> ScreenName.PAGE
            "post" -> ScreenName.POST
            "category" -> ScreenName.CATEGORY
            "app_setting" -> ScreenName.APP_SETTING
            "onboarding_portal" -> ScreenName.ONBOARDING_PORTAL
            "customer_portal" -> ScreenName.CUSTOMER_PORTAL
            "checkout" -> ScreenName.CHECKOUT
            "epoch_cast" -> ScreenName.EPOCH_CAST
            "epoch_fun" -> ScreenName.EPOCH_FUN
            "notification" -> ScreenName.NOTIFICATION
            "landing_page" -> ScreenName.LANDING_PAGE
            "app_onboarding" -> ScreenName.APP_ONBOARDING
            else -> throw IllegalArgumentException("Unknown pageType: $pageType")
        }

    // A set bit in either mask leaves the matching attribute out; the status is "active" unless its bit is set.
    @JvmStatic
    fun trackSubscription(
        initialUtmSource: String?,
        initialUtmMedium: String?,
        initialUtmCampaign: String?,
        initialReferrer: String?,
        lastSubscriptionDate: String?,
        lastSubscriptionId: String?,
        lastSubscriptionBillingCycle: Float?,
        lastSubscriptionUtmSource: String?,
        lastSubscriptionUtmMedium: String?,
        lastSubscriptionUtmCampaign: String?,
        lastSubscriptionUtmContent: String?,
        lastSubscriptionUtmTerm: String?,
        lastSubscriptionPlanId: String?,
        lastSubscriptionOfferId: String?,
        lastSubscriptionPrice: Float?,
        lastSubscriptionCurrency: String?,
        lastSubscriptionPageUrl: String?,
        lastSubscriptionInTrial: Boolean?,
        firstDefaultsMask: Int,
        secondDefaultsMask: Int,
    ) {
        // The map is built at call time, so it holds the values passed to this call even though it
        // is applied later, once mParticle is ready.
        MParticleAccess.runWhenReady(
            MapAttributesCallback(
                linkedMapOf<String, Any?>().apply {
                    // The first mask uses bits 0x800 to 0x4000 and the second uses bits 4 to
                    // 0x10000; other bits have no effect here. For example, firstDefaultsMask
                    // 0x1800 drops initial_utm_source and initial_utm_medium, while campaign and
                    // referrer are still added when non-null.
                    putIfNotNull("initial_utm_source", if ((firstDefaultsMask and 0x800) != 0) null else initialUtmSource)
                    putIfNotNull("initial_utm_medium", if ((firstDefaultsMask and 0x1000) != 0) null else initialUtmMedium)
                    putIfNotNull("initial_utm_campaign", if ((firstDefaultsMask and 0x2000) != 0) null else initialUtmCampaign)
                    putIfNotNull("initial_referrer", if ((firstDefaultsMask and 0x4000) != 0) null else initialReferrer)
                    // With bit 4 clear, status is added as "active" even when every other
                    // last_subscription value is null.
                    putIfNotNull("last_subscription_status", if ((secondDefaultsMask and 4) != 0) null else "active")
                    putIfNotNull("last_subscription_date", if ((secondDefaultsMask and 8) != 0) null else lastSubscriptionDate)
                    putIfNotNull("last_subscription_id", if ((secondDefaultsMask and 0x10) != 0) null else lastSubscriptionId)
                    putIfNotNull("last_subscription_billing_cycle", if ((secondDefaultsMask and 0x20) != 0) null else lastSubscriptionBillingCycle)
                    putIfNotNull("last_subscription_utm_source", if ((secondDefaultsMask and 0x40) != 0) null else lastSubscriptionUtmSource)
                    putIfNotNull("last_subscription_utm_medium", if ((secondDefaultsMask and 0x80) != 0) null else lastSubscriptionUtmMedium)
                    putIfNotNull("last_subscription_utm_campaign", if ((secondDefaultsMask and 0x100) != 0) null else lastSubscriptionUtmCampaign)
                    putIfNotNull("last_subscription_utm_content", if ((secondDefaultsMask and 0x200) != 0) null else lastSubscriptionUtmContent)
                    putIfNotNull("last_subscription_utm_term", if ((secondDefaultsMask and 0x400) != 0) null else lastSubscriptionUtmTerm)
                    putIfNotNull("last_subscription_plan_id", if ((secondDefaultsMask and 0x800) != 0) null else lastSubscriptionPlanId)
                    putIfNotNull("last_subscription_offer_id", if ((secondDefaultsMask and 0x1000) != 0) null else lastSubscriptionOfferId)
                    putIfNotNull("last_subscription_price", if ((secondDefaultsMask and 0x2000) != 0) null else lastSubscriptionPrice)
                    putIfNotNull("last_subscription_currency", if ((secondDefaultsMask and 0x4000) != 0) null else lastSubscriptionCurrency)
                    putIfNotNull("last_subscription_page_url", if ((secondDefaultsMask and 0x8000) != 0) null else lastSubscriptionPageUrl)
                    putIfNotNull("last_subscription_in_trial", if ((secondDefaultsMask and 0x10000) != 0) null else lastSubscriptionInTrial)
                },
                17,
            ),
        )
    }

    @JvmStatic
    fun trackRegistration(
        registrationTime: String,
        accountCreationType: String,
        userId: String,
        email: String,
        firstName: String?,
        lastName: String?,
    ) {
        // A reference to invoke is passed, so the attributes object is built now with these
        // arguments and only its invoke call is deferred until mParticle is ready.
        MParticleAccess.runWhenReady(
            UserRegistrationAttributes(
                registrationTime,
                accountCreationType,
                userId,
                email,
                firstName,
                lastName,
                0,
            )::invoke,
        )
    }

    /**
     * Matching is exact and case-sensitive. "months" gives MONTHS and null gives null, while
     * "weeks" or "Months" throw IllegalArgumentException.
     */
    @JvmStatic
    fun toBasePeriodUnit(subscriptionBasePeriodUnit: String?): IntervalUnit? =
        when (subscriptionBasePeriodUnit) {
            "months" -> IntervalUnit.MONTHS
            "days" -> IntervalUnit.DAYS
            null -> null
            else -> throw IllegalArgumentException("Unknown subscriptionBasePeriodUnit: $subscriptionBasePeriodUnit")
        }

    /**
     * Applies the same rules as toBasePeriodUnit but yields ExpiryUnit. An unknown unit throws
     * with the trial-unit name in its message.
     */
    @JvmStatic
    fun toTrialPeriodUnit(subscriptionTrialPeriodUnit: String?): ExpiryUnit? =
        when (subscriptionTrialPeriodUnit) {
            "days" -> ExpiryUnit.DAYS
            "months" -> ExpiryUnit.MONTHS
            null -> null
            else -> throw IllegalArgumentException("Unknown subscriptionTrialPeriodUnit: $subscriptionTrialPeriodUnit")
        }

    @JvmStatic
    fun trackNotification() {
        // "Notification" is the only non-null argument, and SessionUtmAttributes decides what each
        // position means.
        MParticleAccess.runWhenReady(
            SessionUtmAttributes(
                "Notification",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
            ),
        )
    }

    /** The customer user id of the signed-in account, sent as user_id with the events; null when signed out. */
    @JvmField
    var sessionCache: String? = null
}
