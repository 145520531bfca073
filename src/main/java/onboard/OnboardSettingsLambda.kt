/*
 * Combines the four onboarding inputs into one UiState, and records the A/B test suffix on the
 * view model when the settings load succeeded.
 */
package onboard

import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.OnboardSettingResponse

internal class OnboardSettingsLambda(private val viewModel: OnboardViewModel){
    suspend operator fun invoke(state: Result<OnboardSettingResponse>?, remoteAccessEnabled: Boolean,
                                offerParams: RawOfferParameters, isPipaExecuted:Boolean): UiState {
        if(state is Result.Success){
           // An id of 42 gives 42_A, and a missing meta or id gives null_A.
           val suffix  =  "${state.data.meta?.subsRegABTestID}_A"
            viewModel.currentUrl =  suffix
        }
       return UiState(
           state,
           remoteAccessEnabled,
           offerParams,
           isPipaExecuted
       )
    }
}
