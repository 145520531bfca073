package newsletter

import app.account.NewsletterViewModel
import com.lorlevex.news.server.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The unsubscribe answer of the newsletter toggle (MultiTask kind 7): the view model's unsubscribeState
 * takes the outcome, and onResult hears whether it went through.
 */
class UnsubscribeCallback(
    private val viewModel: NewsletterViewModel,
    private val onResult: (Boolean) -> Unit,
) : Callback<Unit> {
    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
        val succeeded = response.isSuccessful
        viewModel.unsubscribeState.value =
            if (succeeded) Result.Success(Unit) else Result.Error(IllegalStateException("HTTP " + response.code()))
        onResult(succeeded)
    }

    override fun onFailure(call: Call<Unit>, t: Throwable) {
        viewModel.unsubscribeState.value = Result.Error(t)
        onResult(false)
    }
}
