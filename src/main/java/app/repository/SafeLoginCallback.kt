/*
 * Posts a login call's outcome to liveData the same way LoginCallback does. The difference is that
 * its catches are wider.
 */
package app.repository

import androidx.lifecycle.MutableLiveData
import util.Logger2
import com.google.gson.Gson
import com.lorlevex.news.server.json.auth.LoginResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SafeLoginCallback(private val liveData: MutableLiveData<LoginResponse>,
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
            liveData.postValue(body)
            // An exception from the registration event is logged under "youMakerSSO.login" and not
            // rethrown; the body has already been posted.
            try {
                val loginResponse = body
                if (loginResponse?.metadata?.isNewUser == true) {
                    repository.settings.logEvent("registration_complete")
                }
            } catch (t: Exception) {
                Logger2.logError("youMakerSSO.login", t)
            }

        } else {
            val err = response.errorBody()
            try {
                err?.string()?.let {
                    // This parse has no cast step, and an empty error body yields a null that is
                    // posted as is.
                    val obj = Gson().fromJson(it, LoginResponse::class.java)
                    liveData.postValue(obj)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                liveData.postValue(LoginResponse.genericError())
            }

        }
    }
}
