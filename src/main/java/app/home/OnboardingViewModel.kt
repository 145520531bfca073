/*
 * View model for onboarding and category screens. It sends tracking events through the consent
 * state helper and holds popup state. popupState is LiveData that starts at null and changes only
 * through setPopupState; popupFlow is a StateFlow that starts at false. The companion helper
 * returns the first query parameter found among the given keys.
 */
package app.home

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.PageTrackingAttributes
import app.container.AppContainer
import app.container.AppScopeHolder
import app.container.DefaultLevelHolder
import app.repository.AccountRepository
import app.repository.BookmarkRepository
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class OnboardingViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        @JvmStatic
        fun firstMatchingString(uri: Uri, keys: Array<out String>): String? =
            keys.asSequence().mapNotNull {
                uri.getQueryParameter(it)
            }.firstOrNull()
    }

    private val dispatcher = DefaultLevelHolder.defaultLevel
    private val tracker = AppScopeHolder.scope
    private val settingsRepository = AccountRepository.getInstance()
    private val trackingHelper = AppContainer.appHelper.getInstance().consentState
    private val newsRepository = AppContainer.appHelper.getInstance().contentRepository
    private val preferences = BookmarkRepository.instance.get(application)

    private val popupStateLiveData = MutableLiveData<CategoryNavigationInfo?>(null)
    val popupState: LiveData<CategoryNavigationInfo?> = popupStateLiveData

    private val mutablePopupFlow = MutableStateFlow(false)
    val popupFlow: StateFlow<Boolean> = mutablePopupFlow.asStateFlow()

    fun trackNotificationChoice(isAllowed: Boolean) {
        // true maps to "Allow" and false to "NotAllow", sent with the popup and button names.
        val action = if (isAllowed) "Allow" else "NotAllow"
        trackingHelper.n(
            "OnboardingNotificationPopup",
            "onboarding_button",
            action
        )
    }

    fun trackCategoryTab(elementType: String, position: Int, currentPageAttribute: PageTrackingAttributes) {
        // Formatted with the default locale; for example, position 2 and type "news" give
        // "category/2/news".
        val categoryLabel = "category/%d/%s".format(Locale.getDefault(), position, elementType)

        trackingHelper.n(
            "CategoryTab",
            "TopBar",
            elementType,
            null,
            categoryLabel,
            article = currentPageAttribute
        )
    }

    /**
     * Sets the LiveData value directly, so this must be called on the main thread.
     */
    fun setPopupState(state: CategoryNavigationInfo?) {
        popupStateLiveData.value = state
    }
}
