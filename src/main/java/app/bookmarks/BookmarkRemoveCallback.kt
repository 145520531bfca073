/*
 * Handles the server reply to removing the bookmark of a SimplePost. On an HTTP 2xx reply it calls
 * repository.updateBookmark(0, postId) and reports success. Otherwise it reports Result.Error and
 * posts the error text to resultHolder, and a network failure does the same with the throwable's
 * message.
 */
package app.bookmarks

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.lorlevex.news.server.ResultCallback
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.SimplePost
import java.io.IOException

class BookmarkRemoveCallback(
    val viewModel: BookmarkViewModel,
    val post: SimplePost,
    val callback: ResultCallback<String>,
) : Callback<Unit> {
    override fun onFailure(call: Call<Unit>, t: Throwable) {
        viewModel.resultHolder.setValue(t.message)
        callback.onResult(Result.Error())
    }

    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {

        if (response.raw().isSuccessful) {
            viewModel.repository.updateBookmark(0, post.postId)
            callback.onResult(Result.Success(""))
        } else {

            // The error is reported before the body is read, so the caller is told even if reading
            // throws.
            callback.onResult(Result.Error())

            try {
                viewModel.resultHolder.setValue(
                    response.errorBody()?.string()
                        ?: "unknown error"
                )
            } catch (e: IOException) {
                e.printStackTrace()
                viewModel.resultHolder.setValue(e.message)
            }
        }
    }
}
