package app.repository

import com.lorlevex.news.server.json.RawNotificationsResponse
import http.ApiCall
import http.ApiCallback
import http.ApiResponse
import to.launch

class NotificationsCallback(
    private val repository: NewsRepository,
    private val listener: ResultCallback2?,
) : ApiCallback<RawNotificationsResponse> {

    override fun onFailure(call: ApiCall<RawNotificationsResponse>, t: Throwable) {
        t.printStackTrace()
        listener?.onResult(null)
    }

    override fun onResponse(call: ApiCall<RawNotificationsResponse>, response: ApiResponse<RawNotificationsResponse>) {
        val json = response.body
        // A failed or bodiless response notifies nobody, while onFailure reports null to the
        // listener.
        if (response.rawResponse.isSuccessful && json != null) {
            // The store is launched on the IO dispatcher and not awaited before the listener is
            // called.
            repository.scope.launch(repository.ioDispatcher) {
                repository.postJsonData.storeUserNotificationsFeed(json.posts)
            }

            listener?.onResult(json.posts)
        }
    }
}
