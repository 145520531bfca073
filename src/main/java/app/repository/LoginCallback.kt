/*
 * Turns the outcome of a login call into a LoginResponse posted to liveData; postValue lets
 * Retrofit call this on any thread, and observers get the value on the main thread. A network
 * failure posts a response whose status is "networkerror". A successful HTTP status posts the body
 * and may log a registration event. An error status posts the error body parsed as a
 * LoginResponse.
 */
package app.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.lorlevex.news.server.json.auth.LoginResponse

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginCallback(private val liveData: MutableLiveData<LoginResponse>,
                    private val repository: AuthRepository) : Callback<LoginResponse> {
    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        val loginResponse = LoginResponse()
        loginResponse.status = "networkerror"
        liveData.postValue(loginResponse)
    }

    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        val apiResponse = response.raw()
        val body = response.body()
        if (apiResponse.isSuccessful) {
            // The body is posted before the event is logged and is posted even when it is null.
            liveData.postValue(body)
            val loginResponse = body
            // The == true comparison treats a null body or null metadata as not a new user, so no
            // event is logged.
            if (loginResponse?.metadata?.isNewUser == true) {
                repository.settings.logEvent("registration_complete")
            }
        } else {
            val err = response.errorBody()
            try {
                // When there is no error body, nothing is posted and observers keep their previous
                // value.
                err?.string()?.let {
                    // Error bodies are parsed as LoginResponse too. An IOException or a parse error
                    // falls back to genericError; other exceptions leave the callback.
                    val obj = LoginResponse::class.java.cast(Gson().fromJson(it, LoginResponse::class.java))
                    liveData.postValue(obj)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                liveData.postValue(LoginResponse.genericError())
            } catch (e: JsonParseException) {
                e.printStackTrace()
                liveData.postValue(LoginResponse.genericError())
            }

        }
    }
}
