package listeners

import app.repository.NewsRepository
import app.repository.PostLikeAction
import com.lorlevex.news.server.json.social.RawPostUnlikeResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Kind 7: the answer to a post unlike. The post's new like count is saved with the liked flag
 * cleared, and the post's lock is released after that; a failed or empty answer releases it at
 * once.
 */
class UnlikeCallback(
    val kind: Int,
    private val lock: AtomicBoolean?,
    private val repository: NewsRepository,
) : Callback<RawPostUnlikeResponse> {
    override fun onResponse(call: Call<RawPostUnlikeResponse>, response: Response<RawPostUnlikeResponse>) {
        val postLike = response.body()?.postLike
        if (response.isSuccessful && postLike != null) {
            repository.scope.launch(repository.ioDispatcher) { PostLikeAction(repository, postLike, lock, 1).invoke(this) }
        } else {
            lock?.set(false)
        }
    }

    override fun onFailure(call: Call<RawPostUnlikeResponse>, t: Throwable) {
        lock?.set(false)
    }
}
