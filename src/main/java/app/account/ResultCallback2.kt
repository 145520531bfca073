/*
 * Adapts a Retrofit call's outcome for account requests. It sets the view model's accountResult
 * and errorMessage and reports a Success or an Error with empty payloads to the given
 * ResultCallback. A failed call stores the throwable's cause and message. A non-2xx response
 * reports Error first, then reads the error body into errorMessage, using unknown error when the
 * body is null.
 */
package app.account

import com.lorlevex.news.server.ResultCallback
import com.lorlevex.news.server.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

internal class ResultCallback2(
   private var viewModel: NewsletterViewModel,
   private var callback: ResultCallback<Any>
): Callback<Any> {
    override fun onFailure(call: Call<Any>, t: Throwable) {

        viewModel.accountResult.value = Result.Error(t.cause)

        viewModel.errorMessage.value = t.message

        callback.onResult(Result.Error(null))
    }
    override fun onResponse(call: Call<Any>, response: Response<Any>) {

          if (response.raw().isSuccessful) {

              viewModel.accountResult.value = Result.Success("")

              callback.onResult(Result.Success(""))

          } else {

              viewModel.accountResult.value = Result.Error(null)

              callback.onResult(Result.Error(null))

              try {

                  val  errorBody = response.errorBody()?.string()

                  viewModel.errorMessage.value = errorBody ?: "unknown error"

              }catch (e: IOException){

                  // An IOException while reading the body only prints its stack trace, so
                  // errorMessage keeps its previous value.
                  e.printStackTrace()

              }

          }

    }

}
