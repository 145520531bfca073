/*
 * Handles the asynchronous result of a post-details request. When the response is successful and
 * has a body, it picks the post's primary category, launches a background PostDetailsSaveTask on
 * the repository scope, and passes the post to the listener. On a network failure, an unsuccessful
 * status or an empty body, the listener receives null.
 */
package app.repository

import com.lorlevex.news.server.json.RawCategory
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PostDetailsCallback(
    private val listener: ResultCallback2,
    private val repository: NewsRepository,
    private val postId: Long,
) : Callback<RawPostDetailsJsonData> {

    override fun onFailure(call: Call<RawPostDetailsJsonData>, t: Throwable) {
        t.printStackTrace()
        listener.onResult(null)
    }

    override fun onResponse(call: Call<RawPostDetailsJsonData>, response: Response<RawPostDetailsJsonData>) {
        val post = response.body()
        if (response.raw().isSuccessful && post != null) {
            var category: RawCategory? = null
            // The primary category is the one whose id matches primary_cat_id.
            if (post.primary_cat_id > 0) {
                // If primary_cat_id is zero or negative, or no category matches it, the category
                // stays null and the save task skips its category write.
                post.categories?.firstOrNull { it.id == post.primary_cat_id }?.also { category2 ->
                    category = category2
                }
            }
            val primaryCategory = category
            repository.scope.launch(repository.ioDispatcher) {
                // The same category is passed for both category parameters.
                PostDetailsSaveTask(post, repository, primaryCategory, postId, primaryCategory).execute()
            }
            // The listener is called right after the launch, so it can run before the save has
            // finished.
            listener.onResult(post)
        } else {
            listener.onResult(null)
        }
    }
}
