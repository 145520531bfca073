/*
 * Sends analytics once an mParticle identity login succeeds, choosing one of three paths from the
 * `flow` number. Flow 0 handles a new Google login: it builds a registration event from the page
 * attributes and then records the registration. Flow 1 handles an existing user's login: it sends
 * a `login_successful` event with campaign attributes, then may copy the anonymous user's purchase
 * token and attributes onto the new user and alias the two. Any other value handles an email
 * sign-up: it reports the registration the same way as flow 0 and then hands the response to the
 * account manager. `viewModel` and `response` are cast by flow, so the caller must pair each flow
 * with the matching view model and response types.
 */
package app.signup

import androidx.lifecycle.AndroidViewModel
import app.analytics.LoginMethod
import app.analytics.MParticleAccess
import app.analytics.PageTrackingAttributes
import app.analytics.RegistrationAnalytics
import app.util2.AppUtils
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.mparticle.UserAttributeListener
import com.mparticle.identity.AliasRequest
import com.mparticle.identity.IdentityApiRequest
import com.mparticle.identity.IdentityApiResult
import com.mparticle.identity.TaskSuccessListener
import com.lorlevex.news.server.json.auth.LoginResponse
import com.lorlevex.news.server.json.auth.SignUpResponse

/**
 * Login SuccessListener
 */
class LoginSuccessListener(
    val viewModel: AndroidViewModel,
    val fromState: PageTrackingAttributes?,
    val response: Any,
    val flow: Int = 0
) : TaskSuccessListener {
    /**
     * Called with the identity result of the login. In flow 1 that result supplies both the
     * previous user and the new user.
     */
    override fun onSuccess(result: IdentityApiResult) {
        // Flows 0 and 1 expect a `LoginViewModel` and a `LoginResponse`, and any other value
        // expects an `OnboardingSignUpViewModel` and a `SignUpResponse`. A mismatched pair fails
        // with a `ClassCastException`.
        when(flow) {
            0 -> {
                val loginViewModel = viewModel as LoginViewModel
                val loginResponse = response as LoginResponse
                // A null `fromState` falls back to empty attributes, so the event is still built,
                // only without page details.
                val from = fromState ?: PageTrackingAttributes()
                val userFlow = LoginMethod.GOOGLE
                // The wall fields come from the view model's `attribution`. Template, offers and
                // campaign name are always null on this path.
                loginViewModel.analytics.z(RegistrationAnalytics.buildRegistrationEvent(
                    authMethod = userFlow,
                    postId = from.post_id,
                    title = from.title,
                    primaryCategory = from.primary_category,
                    primaryCategoryName = from.primary_category_name,
                    primaryCategoryTopParent = from.primary_category_top_parent,
                    publishDate = from.publish_date,
                    catIds = from.cat_ids,
                    allTermIds = from.all_term_ids,
                    tagsSlugs = from.tags_slugs,
                    currentUrl = from.current_url,
                    wallType = loginViewModel.attribution?.wallType,
                    wallStyle = loginViewModel.attribution?.wallStyle,
                    wallAction = loginViewModel.attribution?.wallAction,
                    wallTemplateId = null,
                    wallOffers = null,
                    wallCampaignName = null,
                    wallAbtestTestId = loginViewModel.attribution?.wallAbtestTestId,
                    isPremiumArticle = from.is_premium_article,
                    authorNames = from.author_names,
                    referrer = from.referrer,
                    pageType = RegistrationAnalytics.pageTypeOrNull(from.page_type),
                    cleanUrl = from.clean_url
                ))
                with(RegistrationAnalytics) {
                    loginResponse.data?.run {
                        // The server time is in seconds and the formatter is given milliseconds,
                        // so 90 becomes 90000. Nothing is tracked when `data` is null.
                        trackRegistration(AppUtils.formatIsoTimestamp(registerTimeInSeconds * 1000), "google", userId, userEmail, userFirstName, userLastName)
                    }
                }
            }
            1 -> {
                val loginViewModel = viewModel as LoginViewModel
                val loginResponse = response as LoginResponse
                val trackingAttrs = fromState
                val analytics = loginViewModel.analytics
                // With no tracking attributes, the page URL is sent as an empty string.
                val currentPage = trackingAttrs?.current_url ?: ""
                val email = loginResponse.data?.userEmail.orEmpty()

                // Get the collected UTM values
                val utmSourceValue = RegistrationAnalytics.getUtmSource()
                val utmMediumValue = RegistrationAnalytics.getUtmMedium()
                val utmCampaignValue = RegistrationAnalytics.getUtmCampaign()
                val utmContentValue = RegistrationAnalytics.getUtmContent()
                val utmTermValue = RegistrationAnalytics.getUtmTerm()
                val srcTmp = RegistrationAnalytics.getSrcTmp()
                val srcCat = RegistrationAnalytics.getSrcCat()
                val srcUrl = RegistrationAnalytics.getSrcUrl()
                val eaSrc = RegistrationAnalytics.getEaSrc()
                val eaMed = RegistrationAnalytics.getEaMed()
                val eaCnt = RegistrationAnalytics.getEaCnt()

                // Get device_id and user_id if available
                val deviceId = RegistrationAnalytics.deviceId
                val userId = RegistrationAnalytics.userId

                // Build custom attributes for the event
                val customAttributes = mutableMapOf<String, String>()
                // Only `device_category` and `current_url` are always present. Each value below is
                // added only when it is non-null, so an absent value leaves no key rather than an
                // empty one.
                customAttributes["device_category"] = "mobile"
                customAttributes["current_url"] = currentPage

                utmSourceValue?.let { customAttributes["utm_source"] = it }
                utmMediumValue?.let { customAttributes["utm_medium"] = it }
                utmCampaignValue?.let { customAttributes["utm_campaign"] = it }
                utmContentValue?.let { customAttributes["utm_content"] = it }
                utmTermValue?.let { customAttributes["utm_term"] = it }
                srcTmp?.let { customAttributes["src_tmp"] = it }
                srcCat?.let { customAttributes["src_cat"] = it }
                srcUrl?.let { customAttributes["src_url"] = it }
                eaSrc?.let { customAttributes["ea_src"] = it }
                eaMed?.let { customAttributes["ea_med"] = it }
                eaCnt?.let { customAttributes["ea_cnt"] = it }
                // The backslash escapes Kotlin's string template, so the key is the literal text
                // `$device_id`. The same applies to `$user_id`.
                deviceId?.let { customAttributes["\$device_id"] = it }
                userId?.let { customAttributes["\$user_id"] = it }

                // send login_successful event
                val loginSuccessEvent = MPEvent.Builder("login_successful", MParticle.EventType.Other)
                    .customAttributes(customAttributes)
                    .build()

                // Add email to the event
                loginSuccessEvent.customAttributes?.let { attributes ->
                    @Suppress("UNCHECKED_CAST")
                    (attributes as? MutableMap<String, Any>)?.put("email", email)
                }

                // The email was put into the built event's attribute map only if that map casts to
                // a `MutableMap`. Otherwise the event goes out without an email.
                analytics.z(loginSuccessEvent)

                // Manually link anonymous user identity to newly created/logged-in user
                // 1. Find the anonymous user (the one you started with)
                val previousUser = result.getPreviousUser()

                // The identity linking below runs only when the identity result reports a previous
                // user.
                if (previousUser != null) {
                    // Check if previous user has Anonymous ID
                    val previousMPID = previousUser.getUserIdentities()
                    // `&&` binds tighter than `||`. The user counts as anonymous when it has no
                    // identities, or when it has neither an Other nor an Email identity. For
                    // example, a user holding only Other3 qualifies.
                    val hasAnonymousId = previousMPID.isEmpty() ||
                            !previousMPID.keys.contains(MParticle.IdentityType.Other) &&
                            !previousMPID.keys.contains(MParticle.IdentityType.Email)
                    if (hasAnonymousId) {
                        val purchaseToken = previousMPID[MParticle.IdentityType.Other3]
                        // The token is read from the previous user, but it is written to whoever
                        // is mParticle's current user once mParticle is ready. If there is no
                        // current user at that time, nothing is changed.
                        if (purchaseToken != null) {
                            // Carry the anonymous user's purchase token over to the current user
                            MParticleAccess.runWhenReady { val mp = this
                                mp.Identity().currentUser?.let { user ->
                                    mp.Identity().modify(
                                        IdentityApiRequest.withUser(user)
                                            .userIdentity(MParticle.IdentityType.Other3, purchaseToken)
                                            .build()
                                    )
                                }
                            }
                        }

                        // 2. Get the attributes object from the anonymous user
                        previousUser.getUserAttributes(object : UserAttributeListener {
                            // This callback runs asynchronously, after `onSuccess` has returned.
                            // Setting the attributes and queuing the alias both happen inside it,
                            // so the attributes are applied before the alias request is queued.
                            override fun onUserAttributesReceived(
                                userAttributes: Map<String, String>?,
                                userAttributeLists: Map<String, List<String>>?,
                                mpid: Long?
                            ) {
                                // copy attributes
                                val newjsonObject: MutableMap<String, Any?> = HashMap<String, Any?>(userAttributes ?: emptyMap())
                                // 3. Define what new user details you want to apply
                                newjsonObject.remove("initial_utm_source")
                                // The `initial_*` keys are dropped, so the copied map never
                                // carries the previous user's initial campaign source, medium,
                                // campaign or referrer.
                                newjsonObject.remove("initial_utm_medium")
                                newjsonObject.remove("initial_utm_campaign")
                                newjsonObject.remove("initial_referrer")
                                // These two values overwrite any copied values of the same name.
                                // Either may be null if the response has no `data`.
                                newjsonObject["email"] = loginResponse.data?.userEmail
                                newjsonObject["user_id"] = loginResponse.data?.userId
                                // 4. Apply the updated attributes to the new User object
                                result.user.setUserAttributes(newjsonObject)

                                MParticleAccess.runWhenReady { val mp = this
                                    // This links the previous user to the user returned by the
                                    // identity login, and it runs only after the attributes above
                                    // have been set.
                                    mp.Identity().aliasUsers(AliasRequest.builder(previousUser, result.user).build())
                                }
                            }
                        })
                    }
                }
            }
            else -> {
                val signUpViewModel = viewModel as OnboardingSignUpViewModel
                val signUpResponse = response as SignUpResponse
                // The sign-up path requires `fromState`, and a null value throws here.
                val fromState = fromState!!
                val currentPageSignup = signUpViewModel.buildRegisterPath()
                val analytics = signUpViewModel.analyticsSession
                // `clean_url` keeps the raw register path, while `current_url` takes that path
                // after `analytics.j`. The rest of the incoming attributes are kept.
                val from = fromState.copy(current_url = analytics.j(currentPageSignup), clean_url = currentPageSignup)
                val userFlow = LoginMethod.EMAIL
                analytics.z(RegistrationAnalytics.buildRegistrationEvent(
                        authMethod = userFlow,
                        postId = from.post_id,
                        title = from.title,
                        primaryCategory = from.primary_category,
                        primaryCategoryName = from.primary_category_name,
                        primaryCategoryTopParent = from.primary_category_top_parent,
                        publishDate = from.publish_date,
                        catIds = from.cat_ids,
                        allTermIds = from.all_term_ids,
                        tagsSlugs = from.tags_slugs,
                        currentUrl = from.current_url,
                        wallType = signUpViewModel.wallData?.wallType,
                        wallStyle = signUpViewModel.wallData?.wallStyle,
                        wallAction = signUpViewModel.wallData?.wallAction,
                        wallTemplateId = null,
                        wallOffers = null,
                        wallCampaignName = null,
                        wallAbtestTestId = signUpViewModel.wallData?.wallAbtestTestId,
                        isPremiumArticle = from.is_premium_article,
                        authorNames = from.author_names,
                        referrer = from.referrer,
                        pageType = RegistrationAnalytics.pageTypeOrNull(from.page_type),
                        cleanUrl = from.clean_url
                ))
                with(RegistrationAnalytics) {
                    signUpResponse.data?.run {
                        // Same as flow 0, except the method is reported as "email" and the fields
                        // come from the sign-up response.
                        trackRegistration(AppUtils.formatIsoTimestamp(registerTimeInSeconds * 1000), "email", userId, userEmail, userFirstName, userLastName)
                    }
                }
            // This runs after the registration analytics for the sign-up.
            signUpViewModel.accountManager.onSignUpSuccess(signUpResponse)
            }


        }

    }

}
