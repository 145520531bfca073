/*
 * Handles values coming back to the onboarding notification screen and picks the action by the
 * type fixed at construction. Type 0 fills the title and subtitle from a settings response and
 * stores enablePopup. Type 1 reports a load error, and type 2 completes a successful save and
 * moves to the next onboarding page. Any other type toggles the loading indicator. Each branch
 * casts value to the type it expects, so a mismatched value throws.
 */
package onboard

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.OnboardSettingResponse
import util.ViewFinder

class OnboardCallback(
    private val fragment: OnboardNotificationFragment,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // enablePopup, which the type 2 branch reads, is updated only by a type 0 call, so a save
        // handled before settings arrive sees whatever value the fragment already held.
        when (type) {
            0 -> {
                (value as UiState).settingResult.let { result ->
                    when (result) {
                        is Result.Success -> {
                            val response = result.data as OnboardSettingResponse
                            // Missing meta or notification fields leave the text empty rather than
                            // failing.
                            fragment.binding.titleText.text = response.meta?.notification?.title ?: ""
                            fragment.binding.subtitleText.text = response.meta?.notification?.subTitle ?: ""
                            // the popup is shown unless the server explicitly disables it
                            fragment.enablePopup = response.meta?.notification?.enablePopup ?: true
                        }
                        else -> {}
                    }
                }
            }
            // A null message is ignored. With no terms loaded, the term list is swapped for the
            // tabsOrToolbar group; otherwise the terms stay visible and a toast is shown.
            1 -> {
                (value as String?)?.let {
                    if (fragment.notificationTerms.isEmpty()) {
                        (fragment.binding.tabsOrToolbar as Group).visibility = View.VISIBLE
                        (fragment.binding.rootView as Group).visibility = View.GONE
                    } else {
                        Toast.makeText(fragment.activity,
                            fragment.getString(
                                if (it != fragment.getString(R.string.no_internet_error)) {
                                    R.string.connection_error_and_try_again
                                } else {
                                    R.string.no_internet_error
                                }
                            ), Toast.LENGTH_LONG).show()
                    }
                }
            }
            // A false value leaves the screen as it is.
            2 -> if (value as Boolean) {
                fragment.myEvent.logEvent("on_board_p3_save")
                fragment.onboardViewModel.onNotificationSettingsSaved()
                // The popup is shown only when the hosting activity is a HomeActivity.
                if (fragment.enablePopup) {
                    (fragment.activity as? HomeActivity)?.showNotificationPopup()
                }
                // An OnboardContainerFragment found by ViewFinder is preferred and the direct
                // parent is the fallback; if neither exists, the page does not advance.
                val container = ViewFinder.findParentFragment(OnboardContainerFragment::class.java, fragment)
                if (container != null) {
                    container.showNextPage()
                } else {
                    (fragment.parentFragment as? OnboardContainerFragment)?.showNextPage()
                }
            }
            else -> (fragment.binding.loadingIndicator as ProgressBar).visibility =
                if (value as Boolean) View.VISIBLE else View.GONE
        }
    }
}
