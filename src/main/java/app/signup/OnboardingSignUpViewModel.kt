/*
 * Backs the onboarding registration screen. Each AuthenticationInput set on liveData starts
 * repository.signUp, and switchedData follows the answer of the latest call. Page tracking goes
 * through the consentState object, keyed on a path built from index.
 */
package app.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.container.AppContainer
import app.analytics.PageTrackingAttributes
import app.analytics.WallData
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import app.repository.AccountManager
import app.repository.AccountRepository
import com.mparticle.MParticle

class OnboardingSignUpViewModel(application: Application) : AndroidViewModel(application) {
    val repository: AccountRepository = AccountRepository.getInstance()
    val accountManager: AccountManager = AppContainer.appHelper.getInstance().profileManager
    val liveData = MutableLiveData<AuthenticationInput>()
    /** The server's answer to the latest registration request; null when the call failed. */
    val switchedData = liveData.switchMap { repository.signUp(it) }.map { it }

    val analyticsSession: d_2 = AppContainer.appHelper.getInstance().consentState
    /**
     * Read once at construction. It is false when MParticle has no instance, and a later opt-out
     * change is not seen by trackSignUpPage.
     */
    val isDisabled: Boolean = MParticle.getInstance()?.optOut == true
    var wallData: WallData? = null
    /**
     * Until set, buildRegisterPath yields onboarding/-1/register; an index of 2 gives
     * onboarding/2/register.
     */
    var index: Int = -1

    fun trackSignUpPage(screenName: String) {
        if (isDisabled) return

        val itemTitle = buildRegisterPath()
        val url = analyticsSession.j(itemTitle)

        analyticsSession.n(
            elements = "OnboardingSignUpPage",
            elementsType = screenName,
            article = PageTrackingAttributes(
                post_id = 0L,
                current_url = url,
                clean_url = itemTitle,
                page_type = "app_onboarding"
            )
        )
    }

     fun buildRegisterPath(): String {
        return "onboarding/$index/register"
    }
}
