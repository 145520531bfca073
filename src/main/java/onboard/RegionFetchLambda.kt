/*
 * Looks up the user's region and then loads onboarding settings for it, writing the outcome into
 * the view model's result state. Failures caught here end up as Result.Error in that state.
 */
package onboard

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.subs.RegionWithSubsResponse
import kotlinx.coroutines.flow.update
import org.json.JSONObject

internal class RegionFetchLambda(private val onboardViewModel: OnboardViewModel) {

    suspend operator fun invoke() {
        val state = onboardViewModel.resultState
        try {
            val response = onboardViewModel.tracker.fetchRegion(null, "www.news.example")
            val httpResponse = response.raw()
            if (!httpResponse.isSuccessful) {
                val errorBody = response.errorBody()?.string()
                // Prefer the server's "message" field, falling back to the HTTP status message
                val message = if (errorBody != null && errorBody.isNotEmpty()) {
                    try {
                        JSONObject(errorBody).optString("message", httpResponse.message)
                    } catch (e: Exception) {
                        response.raw().message
                    }
                } else {
                    httpResponse.message
                }
                // Returns early so the settings fetch is not tried after a failed region call.
                state.update { Result.Error(Exception(message)) }
                return
            }
            val regionWithSubsResponse: RegionWithSubsResponse? = response.body()
            // A null body, null data or an empty region id falls back to the same host string used
            // in the request.
            val regionId = regionWithSubsResponse?.data?.regionId?.takeIf { it.isNotEmpty() } ?: "www.news.example"
            state.update {
                onboardViewModel.offerRepository.fetchOnboardSettings(regionId)
            }
        } catch (e: Exception) {
            state.update { Result.Error(e) }
        }
    }
}
