package app.bookmarks

import api.ApiCall
import api.ApiCallback
import api.ApiResponse
import app.dispatch2.ResultCallback2
import app.seek.RefreshCacheLambda
import com.lorlevex.news.server.Result
import coroutines.CoroutineLauncher
import java.io.IOException

class BookmarkAddCallback(
    val viewModel: BookmarkViewModel,
    val postId: Long,
    val callback: ResultCallback2,
) : ApiCallback {
    /**
     * The throwable's message is posted as is and may be null.
     */
    override fun onFailure(call: ApiCall, t: Throwable) {
        viewModel.resultHolder.setValue(t.message)
    }

    override fun onResponse(call: ApiCall, response: ApiResponse) {

        // The cache refresh is launched but not awaited, so success is reported right away.
        if (response.rawResponse.isSuccessful) {
            val repository = viewModel.repository
            CoroutineLauncher.launch(
                repository.scope,
                repository.dispatcher,
                null,
                RefreshCacheLambda(repository, postId, null),
                2
            )
            callback.onResult(Result.Success(""))
        } else try {
            viewModel.resultHolder.setValue(
                response.errorBody?.string()
                    ?: "unknown error"
            )

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
