/*
 * Chooses an access-check result from the token and user and hands it to viewModel.accessState.
 * Only a non-empty token with a non-empty user triggers the AccessCheckTask call.
 */
package app.rentals

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.subs.GetAccessibleForUserResponse
import repository.AccessCheckTask
import to.g0_2

suspend fun resumeRequest(params: AccessParams, viewModel: AccessViewModel) {
    val token = params.token
    val user = params.user
    // Missing input stays Loading, and an empty user succeeds with an empty response.
    val resource = if (token.isEmpty() || user == null) {
        Result.Loading
    } else if (user.isEmpty()) {
        Result.Success(GetAccessibleForUserResponse())
    } else {
        val repository = viewModel.subscriptionRepository
        g0_2.t(ap.d_2.b, AccessCheckTask(repository, token, user, null)) as Result<*>
    }
    viewModel.accessState.i(resource)
}
