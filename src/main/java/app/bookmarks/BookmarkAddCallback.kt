/*
 * Handles the server reply to a bookmark request for one post. On an HTTP 2xx reply it launches
 * repository.saveBookmarkAsync with MODE_UNBOOKMARK for postId on the repository's scope and IO
 * dispatcher, then reports success through the ResultCallback2. A network failure or a non-2xx
 * reply instead posts a message to the view model's resultHolder.
 */
package app.bookmarks

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.dispatch2.ResultCallback2
import app.repository.PostActionTask
import com.lorlevex.news.server.Result
import coroutines.CoroutineLauncher
import java.io.IOException

class BookmarkAddCallback(
    val viewModel: BookmarkViewModel,
    val postId: Long,
    val callback: ResultCallback2,
) : Callback<Unit> {
    override fun onFailure(call: Call<Unit>, t: Throwable) {
        viewModel.resultHolder.setValue(t.message)
    }

    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {

        // isSuccessful holds for codes 200 to 299.
        if (response.raw().isSuccessful) {
            val repository = viewModel.repository
            CoroutineLauncher.launch(
                repository.scope,
                repository.ioDispatcher,
                null,
                { repository.saveBookmarkAsync(PostActionTask.MODE_UNBOOKMARK, postId) },
                2
            )
            callback.onResult(Result.Success(""))
        } else try {
            // Reading errorBody().string() can throw IOException, hence the try, and a missing
            // body gives "unknown error".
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
