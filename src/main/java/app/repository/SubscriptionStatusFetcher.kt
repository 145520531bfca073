/*
 * Gets the user's subscription status as a Result and never throws, because every exception
 * becomes an Error that carries only its message. An empty token sends no request; the status is
 * built from the first value of the repository's userState flow, and the call suspends until that
 * value exists. Otherwise it asks subsApi with the token.
 */
package app.repository

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.GetSubscriptionStatusResponse

import kotlinx.coroutines.flow.first

class SubscriptionStatusFetcher(private val token: String, private val repository: AuthRepository) {

    suspend fun fetch() : Result<GetSubscriptionStatusResponse.SubscriptionStatus> {
        try {
            return if (token.length == 0) {
                // Without a token only the paid flag is taken from the user state
                Result.Success(GetSubscriptionStatusResponse.SubscriptionStatus(isPaidVersion = repository.userState.first()))
            } else {
                val response = repository.subsApi.getSubscriptionStatus(token)
                val rawResponse = response.raw()
                val ret: Result<GetSubscriptionStatusResponse.SubscriptionStatus>
                if (rawResponse.isSuccessful) {
                    val body = response.body()
                    // A success whose body or subscriptionStatus is null gives a default
                    // SubscriptionStatus.
                    ret = Result.Success(body?.subscriptionStatus ?: GetSubscriptionStatusResponse.SubscriptionStatus())
                } else {
                    val respBody = response.errorBody()
                    val charStream = respBody?.charStream()
                    val text = charStream?.readText()
                    // When there is no error body, the Throwable has a null message.
                    ret = Result.Error(Throwable(text))
                }
                ret
            }
        } catch (e: Exception) {
            return Result.Error(Throwable(e.message))
        }

    }
}
