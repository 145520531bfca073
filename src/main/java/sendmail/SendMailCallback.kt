package sendmail

import androidx.lifecycle.MutableLiveData
import app.repository.AuthRepository
import com.lorlevex.news.server.json.subs.YmkSendMailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The answer to the verification mail that TaskDispatcher kind 5 sends for the account screen
 * (kind 6): [state] receives the server's YmkSendMailResponse, or the repository's failed response
 * when the call failed or came back without a body, and AccountLoadObserver tells the user.
 */
class SendMailCallback(
    val kind: Int,
    val state: MutableLiveData<Any?>,
    val repository: AuthRepository,
) : Callback<YmkSendMailResponse> {

    override fun onResponse(call: Call<YmkSendMailResponse>, response: Response<YmkSendMailResponse>) {
        val body = response.body()
        state.postValue(if (response.isSuccessful && body != null) body else repository.failedMailResponse())
    }

    override fun onFailure(call: Call<YmkSendMailResponse>, t: Throwable) {
        state.postValue(repository.failedMailResponse())
    }
}
