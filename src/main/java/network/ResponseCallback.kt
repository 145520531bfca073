package network

import androidx.lifecycle.MutableLiveData
import app.container.AppContainer
import app.repository.BookmarkRepository
import com.lorlevex.news.R
import com.lorlevex.news.server.json.RawEditionPostsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * The answer to a magazine edition's posts (MagazineDetailFragment, kind 7): a successful answer
 * goes to [editions]; otherwise [loading] receives the error text that LambdaDispatcher kind 14
 * shows, the no-internet text when the request could not reach the network.
 */
class ResponseCallback(
    val loading: MutableLiveData<Any?>,
    val repository: BookmarkRepository,
    val editions: MutableLiveData<Any?>,
    val kind: Int,
) : Callback<RawEditionPostsResponse> {

    override fun onResponse(call: Call<RawEditionPostsResponse>, response: Response<RawEditionPostsResponse>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            editions.postValue(body)
        } else {
            loading.postValue(response.message())
        }
    }

    override fun onFailure(call: Call<RawEditionPostsResponse>, t: Throwable) {
        val application = AppContainer.appHelper.getInstance().application
        val error = if (t is IOException) application.getString(R.string.no_internet_error) else t.message.orEmpty()
        loading.postValue(error)
    }
}
