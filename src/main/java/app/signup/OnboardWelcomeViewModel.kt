/*
 * Builds the welcome page path and sends tracking events for the welcome screen. getPagePath
 * combines pageId with two fixed strings, and trackEvent and the fragment pass that path through
 * trackingRepository.
 */
package app.signup

import androidx.lifecycle.ViewModel
import app.analytics.PageTrackingAttributes
import app.eventbatch.concatIntStrings3
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2

class OnboardWelcomeViewModel(
    val trackingRepository: d_2
) : ViewModel() {

    val pageId: Int = 1

    fun getPagePath(): String {
        return pageId.concatIntStrings3("onboarding/", "/welcome")
    }

    fun trackEvent(event: String) {
        val path = getPagePath()
        val refinedPath = trackingRepository.j(path)
        // current_url takes j's result for the path, and clean_url takes the path as built.
        val attrs = PageTrackingAttributes(
            current_url = refinedPath,
            clean_url = path,
            page_type = "app_onboarding"
        )
        trackingRepository.n(
            elements = "OnboardingWelcomePage",
            elementsCategory = "NewUserLayout",
            elementsType = event,
            article = attrs
        )
    }
}
