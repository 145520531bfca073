package app.bookmarks

import api.ApiCall
import api.ApiCallback
import api.ApiResponse
import app.player.ResultCallback
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.SimplePost
import java.io.IOException

class BookmarkRemoveCallback(
    val viewModel: BookmarkViewModel,
    val post: SimplePost,
    val callback: ResultCallback,
) : ApiCallback {
    override fun onFailure(call: ApiCall, t: Throwable) {
        viewModel.resultHolder.setValue(t.message)
    }

    override fun onResponse(call: ApiCall, response: ApiResponse) {

        // The repository's bookmark state for this post is updated before the caller hears of
        // success.
        if (response.rawResponse.isSuccessful) {
            viewModel.repository.updateBookmark(0, post.postId)
            callback.onResult(Result.Success(""))
        } else {

            // The error result goes out first, so the caller is notified even if reading the error
            // body throws below.
            callback.onResult(Result.Error())

            try {
                viewModel.resultHolder.setValue(
                    response.errorBody?.string()
                        ?: "unknown error"
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
