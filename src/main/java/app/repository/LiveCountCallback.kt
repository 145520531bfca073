/*
 * Publishes the data of a successful live count response into the shared LiveCountFlow. Failed
 * calls, unsuccessful responses and null bodies all leave the flow's current value as it was.
 */
package app.repository

import app.flow.LiveCountFlow
import com.lorlevex.news.server.json.RawLiveCountResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveCountCallback(private val liveCount: LiveCountFlow) : Callback<RawLiveCountResponse> {
    override fun onFailure(call: Call<RawLiveCountResponse>, t: Throwable) {
        //Not implemented
    }

    override fun onResponse(call: Call<RawLiveCountResponse>, response: Response<RawLiveCountResponse>) {
        if (response.raw().isSuccessful) {
            response.body()?.let {
                liveCount.value = it.data
            }
        }
    }
}
