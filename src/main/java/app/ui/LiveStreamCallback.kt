package app.ui

import androidx.lifecycle.MutableLiveData
import com.lorlevex.news.server.json.RawLiveStream
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The live-stream check's answer: the streams (null when the call fails or has no body) go to the
 * settings view model's result, which LiveVideoFragment observes.
 */
class LiveStreamCallback(private val liveData: MutableLiveData<Any?>) : Callback<List<RawLiveStream>> {
    override fun onResponse(call: Call<List<RawLiveStream>>, response: Response<List<RawLiveStream>>) {
        liveData.postValue(response.body())
    }

    override fun onFailure(call: Call<List<RawLiveStream>>, t: Throwable) {
        liveData.postValue(null)
    }
}
