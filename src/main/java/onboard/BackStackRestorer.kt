/*
 * Restores the onboarding page stack after the fragment is recreated, by collecting UiState
 * emissions. Work happens only when an emission carries a successful settings result and the pipa
 * step is done. In that case the welcome posts are put on the fragment, and the pages named in the
 * saved Bundle are replayed through the view model's updateScreen, ending on the saved page.
 */
package onboard

import android.os.Bundle
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.OnboardSettingResponse
import kotlinx.coroutines.flow.FlowCollector

internal class BackStackRestorer(private val fragment: OnboardFragment,private val state: Bundle?):
    FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        val result= value.onboardSettingResult
        if(result !is Result.Loading && value.isPipaExecuted && result is Result.Success){
           // A null Bundle leaves both saved values null, so welcomePosts is still set but no page
           // is reopened.
           val backStackList= state?.getStringArrayList("fragment_back_stack")
            // On a non-null Bundle, getInt falls back to CONTENT's ordinal when the key is absent,
            // so this is null only when the Bundle itself is null.
            val backPageOrdinal = state?.getInt("fragment_page", OnboardScreen.CONTENT.ordinal)
            fragment.welcomePosts = (result.data as OnboardSettingResponse).meta?.welcome?.posts?.filterNotNull() ?: emptyList()
            if(backStackList != null && backPageOrdinal != null){
                val screen = OnboardScreen.entries[backPageOrdinal]
                // Re-open every saved page that is not already showing, then restore the last page
                backStackList.forEach { frag->
                    if(!fragment.isPageShowing(frag)){
                        // Names that match no branch are skipped. For a saved list of
                        // WelcomeFragment then LoginFragment with neither showing, WELCOME and
                        // then LOGIN are opened in that order.
                        when(frag) {
                            "WelcomeFragment" -> {
                                fragment.onboardViewModel.updateScreen(OnboardScreen.WELCOME,null,null)
                            }
                            "OnboardOfferFragment" -> {
                                fragment.onboardViewModel.updateScreen(OnboardScreen.LOGIN_OR_SIGNUP_OFFER, null, null)
                            }
                            "SignUpFragment" -> {
                                fragment.onboardViewModel.updateScreen(OnboardScreen.SIGNUP,null,null)
                            }
                            "OnboardNotificationSettingFragment" -> {
                                fragment.onboardViewModel.updateScreen(OnboardScreen.REQUEST_NOTIFICATION,null,null)
                            }
                            "LoginFragment" -> {
                                fragment.onboardViewModel.updateScreen(OnboardScreen.LOGIN,null,null)
                            }
                            "ResetPasswordFragment" -> {
                                fragment.onboardViewModel.updateScreen(OnboardScreen.RESET_PASSWORD,null,null)
                            }
                        }
                    }
                }
                fragment.onboardViewModel.updateScreen(screen,null,null)
            }
        }

    }

}
