/*
 * Claims free paywall access for a subscription id on behalf of the current account and reports
 * each outcome to a ClaimAccessCallback on the main dispatcher. It stops early when there is no
 * pinned account or the subscription status says the user already subscribes. Otherwise it looks
 * up the account's region, falling back to a fixed host. It then posts a profile setup request
 * carrying the paywall id and starts account verification on success. Exceptions thrown inside the
 * try, including from network calls, reach the callback as Result.Error.
 */
package app.repository

import app.container.AppContainer
import app.util3.AppUtils
import com.lorlevex.news.R
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.GetSubscriptionStatusResponse
import com.lorlevex.news.server.json.SetupProfileRequestBody
import com.lorlevex.news.server.json.SetupProfileResponse
import com.lorlevex.news.server.json.subs.RegionWithSubsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AuthRepository.claimFreeAccess(subsId: String, callback: ClaimAccessCallback) {

    val appHelper = AppContainer
    try {
        val accountResult = withContext(sessionManager) { appHelper.appHelper.getInstance().profileManager.currentAccount }
        val context = appHelper.appHelper.getInstance().application
        // A missing or unpinned account gets the failure string as its message, which
        // ClaimAccessCallback shows as the generic failure toast.
        if (accountResult == null || !accountResult.isPinned) {
            withContext(Dispatchers.Main) {
                callback.onResult(Result.Error(Exception(
                    context.getString(R.string.subs_claim_free_access_failed))))
            }
            return
        } else {
            val token: String = AppUtils.buildBearerHeader(accountResult)

            val statusResult = withContext(Dispatchers.IO) {
                fetchSubscriptionStatus(token)
            } as Result<GetSubscriptionStatusResponse.SubscriptionStatus>

            // Only a Success that reports subscribed stops the claim; a failed status fetch lets
            // the claim go ahead.
            if (statusResult is Result.Success && statusResult.data.subscribed) {
                withContext(Dispatchers.Main) {
                    // This message must equal the string ClaimAccessCallback compares against for
                    // the already-subscriber toast to appear.
                    callback.onResult(Result.Error(Exception(
                        context.getString(R.string.you_re_already_subscriber))))
                }
                return
            } else {

                val baseUrl = accountResult.url


                val result: Result<Any>
                val regionResponse = webService.getRegionWithSubs(baseUrl, "www.news-site.example")
                var regionWithSubs: RegionWithSubsResponse? = null
                // An unsuccessful lookup leaves regionWithSubs null, which leads to the fallback
                // below.
                if (regionResponse.raw().isSuccessful) {
                    regionWithSubs = regionResponse.body()
                }
                // fall back to the default site when the lookup gives no region
                val foundRegionId = regionWithSubs?.data?.regionId
                // For example, a regionId of null or "" both resolve to the fixed host, while
                // "abc" is used as is.
                val regionId = if (foundRegionId != null && foundRegionId.isNotEmpty()) {
                    foundRegionId
                } else {
                    "www.news-site.example"
                }

                val body = SetupProfileRequestBody(
                    paywall = SetupProfileRequestBody.Paywall(subsId))

                val response = baseApi.setupProfile(token, regionId, body)
                // A successful response with a null body still becomes an Error without an
                // exception, so the callback shows the generic failure.
                result = if (response.raw().isSuccessful) {
                    response.body()?.let {
                        Result.Success(it as SetupProfileResponse)
                    } ?: Result.Error()
                } else {
                    Result.Error()
                }
                // Verification starts on any Success, whether or not successGrantPaywallAccess is
                // true.
                if (result is Result.Success<*>) {
                    appHelper.appHelper.getInstance().userAccountRepository
                        .launchVerification(accountResult.url, accountResult.section, null)
                }
                withContext(Dispatchers.Main) {
                    callback.onResult(result)
                }
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callback.onResult(Result.Error(e))
        }
    }
}
