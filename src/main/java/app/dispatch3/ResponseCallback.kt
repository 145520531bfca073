package app.dispatch3

import android.util.Log
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for a report whose answer the app does not use (kind 13: a live video's view count);
 * a refused or failed report is only logged.
 */
class ResponseCallback(private val kind: Int) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (!response.isSuccessful) Log.w("ResponseCallback", "report $kind answered ${response.code()}")
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.w("ResponseCallback", "report $kind failed", t)
    }
}
