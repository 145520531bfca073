/*
 * Handles clicks for several sign-up screen controls, choosing the behaviour from the action
 * number given when the listener is built. Skip hands a skip action to the SSO view model, and the
 * Google option launches the Google sign-in intent. The continue action sends a registration
 * analytics event, checks connectivity and region, validates the email and password and then posts
 * them to the sign-up view model. Any other number closes the authentication flow.
 */
package app.signup

import android.view.View
import androidx.core.view.isVisible
import app.analytics.RegistrationAnalytics
import app.ui2.SkipAction
import app.util2.AppUtils
import com.mparticle.MPEvent
import com.lorlevex.news.R

/**
 * Every branch reads state from the fragment, such as view models, binding and article info, so
 * clicks must only arrive once that state is set up.
 */
class SignUpClickListener(val fragment: SignUpFragment, val action: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        // Actions 0, 1 and 2 have their own branches; every other value falls through to closing
        // the authentication flow.
        when(action) {
            0 -> {
                fragment.signUpViewModel.trackSignUpPage("Skip")

                val ssoViewModel = fragment.ssoViewModel
                // When the fragment has no SSO view model, the page is still tracked but the skip
                // itself does nothing.
                ssoViewModel?.handleAction(SkipAction.INSTANCE)

            }
            1 -> {
                fragment.signUpViewModel.trackSignUpPage("ContinueGoogle")
                // The sign-in result comes back to the fragment with request code 1000, so the
                // fragment's result handling has to use the same number.
                fragment.startActivityForResult(fragment.googleSignInClient.signInIntent, 1000)
            }
            2 -> {
                // Start Mparticle
                val wallType = fragment.signUpViewModel.wallData?.wallType
                val wallStyle = fragment.signUpViewModel.wallData?.wallStyle
                val wallAction = fragment.signUpViewModel.wallData?.wallAction
                val wallAbtestTestId = fragment.signUpViewModel.wallData?.wallAbtestTestId

                val articleData = fragment.articleInfo
                val postId = articleData.post_id
                val title = articleData.title
                val primaryCategoryId = articleData.primary_category
                val primaryCategoryName = articleData.primary_category_name
                val primaryCategoryTopParent = articleData.primary_category_top_parent
                val publishDate = articleData.publish_date
                val catIds = articleData.cat_ids
                val allTermIds = articleData.all_term_ids
                val tags = articleData.tags_slugs
                val currentUrl = articleData.current_url
                val cleanUrl = articleData.clean_url
                val premiumContent = articleData.is_premium_article
                val authorNames = articleData.author_names
                val referrer = articleData.referrer
                // pageTypeOrNull can return null, and in that case no page_type attribute is sent.
                val pageType = RegistrationAnalytics.pageTypeOrNull(articleData.page_type)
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
                val deviceId = RegistrationAnalytics.deviceId
                val userId = RegistrationAnalytics.userId

                // Only device_category and the article fields are always added; each nullable
                // value adds its key only when present. For example, a null utm source means the
                // event has no utm_source key at all.
                val eventAttributes = mutableMapOf<String, Any>().apply {
                    put("device_category", "mobile")
                    wallType?.let { put("wall_type", it) }
                    wallStyle?.let { put("wall_style", it) }
                    wallAction?.let { put("wall_action", it) }
                    wallAbtestTestId?.let { put("wall_abtest_test_id", it) }
                    put("post_id", postId)
                    put("title", title)
                    put("primary_category", primaryCategoryId)
                    put("primary_category_name", primaryCategoryName)
                    put("primary_category_top_parent", primaryCategoryTopParent)
                    premiumContent?.let { put("is_premium_article", it) }
                    put("publish_date", publishDate)
                    put("cat_ids", catIds)
                    put("all_term_ids", allTermIds)
                    put("tags_slugs", tags)
                    put("current_url", currentUrl)
                    authorNames?.let { put("author_names", it) }
                    referrer?.let { put("referrer", it) }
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
                    // The escaped dollar sign makes the key the literal text "$device_id" rather
                    // than a string template.
                    deviceId?.let { put("\$device_id", it) }
                    userId?.let { put("\$user_id", it) }
                }

                // Custom attributes are sent as strings, so each value goes through toString; a
                // premium flag of true becomes "true".
                val mParticleEvent = MPEvent.Builder(
                    "registration_attempted",
                    com.mparticle.MParticle.EventType.Other
                ).customAttributes(eventAttributes.mapValues { it.value.toString() })
                    .build()

                // The event is sent before the connectivity, region and form checks, so an attempt
                // is recorded even when it goes no further.
                fragment.trackingRepository.z(mParticleEvent)
                // End Scenario

                fragment.signUpViewModel.trackSignUpPage("Continue")

                // An empty regionId also leads to the network-unavailable message, even when a
                // connection exists.
                if(AppUtils.hasInternetConnection(fragment.requireContext()) && fragment.regionId.isNotEmpty()) {
                    val email = fragment.binding.emailEditText.text.toString()
                    val password = fragment.binding.passwordEditText.text.toString()

                    // The result splits into an email error and a password error, where null means
                    // that field passed validation.
                    val formState = fragment.loginViewModel.validateCredentials(email, password)
                    val (emailError, passwordError) = formState
                    val emailInputLayout = fragment.binding.emailLayout
                    val passwordInputLayout = fragment.binding.passwordLayout

                    if(emailError == null && passwordError == null) {
                        // Both email and password are valid so we can start the sign up action
                        fragment.binding.loadingBar.isVisible = true
                        // Setting the live data value starts the sign-up. The early return skips
                        // the field error updates below.
                        fragment.signUpViewModel.liveData.value = AuthenticationInput(email, password, fragment.regionId)
                        return
                    }

                    val hasEmailError = emailError != null
                    // The message is picked by emptiness alone: an empty email gets the
                    // empty-email text, and any other invalid email gets the format text.
                    val emailErrorRes = if(email.isEmpty()) R.string.invalid_email_empty else R.string.invalid_email_format
                    val emailErrorText = fragment.binding.invalidEmailText

                    // Both fields go through setInputErrorState with their own flag, so each
                    // attempt updates the state of both fields, including one that is valid.
                    AppUtils.setInputErrorState(fragment.context, hasEmailError, emailInputLayout, emailErrorText, emailErrorRes)

                    val hasPasswordError = passwordError != null
                    // The same split applies to the password: an empty password gets the empty
                    // text, and any other rejected password gets the length text.
                    val passwordErrorRes = if(password.isEmpty()) R.string.invalid_password_empty else R.string.invalid_password_length
                    val passwordErrorText = fragment.binding.invalidPasswordText

                    AppUtils.setInputErrorState(fragment.context, hasPasswordError, passwordInputLayout, passwordErrorText, passwordErrorRes)

                }
                else
                {
                    // This branch runs when there is no connection or no region has been set.
                    val message = fragment.getString(R.string.network_not_available)
                    fragment.showMessage(message)
                }
            }
            else -> fragment.closeAuthFlow()
        }
    }

}
