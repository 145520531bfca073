/*
 * Handles an asynchronous Retrofit notifications response: a successful one with a body has its
 * posts stored in the background and handed to the optional listener; anything else gives the
 * listener null.
 */
package app.repository

import com.lorlevex.news.server.json.RawNotificationsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlinx.coroutines.launch

class NotificationsCallback(
    private val repository: NewsRepository,
    private val listener: ResultCallback2?,
) : Callback<RawNotificationsResponse> {

    override fun onFailure(call: Call<RawNotificationsResponse>, t: Throwable) {
        t.printStackTrace()
        listener?.onResult(null)
    }

    override fun onResponse(call: Call<RawNotificationsResponse>, response: Response<RawNotificationsResponse>) {
        val json = response.body()
        // A failed or bodiless response reports null to the listener, as onFailure does.
        if (response.raw().isSuccessful && json != null) {
            // Storage runs on the repository's IO dispatcher and is not awaited, so the listener
            // may get the posts before they are stored.
            repository.scope.launch(repository.ioDispatcher) {
                repository.storeUserNotificationsFeed(json.posts)
            }

            listener?.onResult(json.posts)
        } else {
            listener?.onResult(null)
        }
    }
}
