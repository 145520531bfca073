package app.homesettings

import androidx.lifecycle.ViewModel
import app.analytics.RegistrationAnalytics
import app.analytics.ProviderKind
import app.analytics.PageTrackingAttributes
import app.bridge3.PostDao
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HomeSettingsViewModel(
  val trackingRepository: d_2
) : ViewModel() {

  /** Track an element click in the SettingsPage with determined layout. */
  fun trackElementClick(elementType: String) {
    val isAppSubscriber = ProviderKind.PLAYSTORE
    val isNotAppSubscriber = ProviderKind.FREE
    val userInfo = (trackingRepository.b as PostDao).getPost()
    // A null user counts as anonymous.
    val loginState =
      if (userInfo != null && userInfo.isPinned) "logged_in" else "anonymous"
    val isLoggedIn = loginState == "logged_in"
    val eeSubscription = trackingRepository.k()
    val pipaSubscriber = d_2.l(eeSubscription)

    // Branches are tested in order. The first four cover both subscriber kinds whatever
    // eeSubscription is, so LoginAndSubLayout is reached only when the user is logged in and holds
    // a non-null value that maps to neither kind. Any other case falls back to
    // NotLoginNotSubLayout.
    val sourceLayout =
      when {
        !isLoggedIn && pipaSubscriber == isNotAppSubscriber -> "NotLoginNotSubLayout"
        isLoggedIn && pipaSubscriber == isNotAppSubscriber -> "LoginNotSubLayout"
        isLoggedIn && pipaSubscriber == isAppSubscriber -> "LoginAndAppSubLayout"
        !isLoggedIn && pipaSubscriber == isAppSubscriber -> "NotLoginButAppSubLayout"
        isLoggedIn && eeSubscription != null -> "LoginAndSubLayout"
        else -> "NotLoginNotSubLayout"
      }

    trackingRepository.n(
      "SettingPage", sourceLayout, elementType,
      article = PageTrackingAttributes(
        current_url = buildPageUrl(),
        clean_url = "User Setting",
        page_type = "app_setting"
      )
    )
  }

  companion object {
    /** Builds a pseudo-URL for SettingsPage tracking with UTM parameters appended. */
    fun buildPageUrl(): String {
      val utmContent = RegistrationAnalytics.getUtmContent()
      val utmSource = RegistrationAnalytics.getUtmSource()
      val utmMedium = RegistrationAnalytics.getUtmMedium()
      val utmCampaign = RegistrationAnalytics.getUtmCampaign()
      val utmTerm = RegistrationAnalytics.getUtmTerm()

      // Null values are skipped, and the order is fixed: content, source, medium, campaign, term.
      // With only source "push" and campaign "spring" set, the result is "User
      // Setting?utm_source=push&utm_campaign=spring". Values are appended as they are, without
      // encoding.
      val utmParams = buildList {
        utmContent?.let { add("utm_content=$it") }
        utmSource?.let { add("utm_source=$it") }
        utmMedium?.let { add("utm_medium=$it") }
        utmCampaign?.let { add("utm_campaign=$it") }
        utmTerm?.let { add("utm_term=$it") }
      }
      val utmString = utmParams.joinToString("&")
      // With no UTM values set, the result is plain "User Setting" with no "?".
      return if (utmString.isNotEmpty()) {
        "User Setting?$utmString"
      } else {
        "User Setting"
      }
    }
  }

  private val _loggedInState = MutableStateFlow(false)
  val loggedInFlow: StateFlow<Boolean> = _loggedInState.asStateFlow()
}
