package handlers

import app.repository.NewsRepository
import app.repository.PostLikeAction
import com.lorlevex.news.server.json.social.RawPostLikeResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Kind 11: the answer to a post like. The post's new like count and liked flag are saved, and the
 * post's lock is released after that; a failed or empty answer releases it at once.
 */
class LikeCallback(
    val kind: Int,
    private val lock: AtomicBoolean?,
    private val repository: NewsRepository,
) : Callback<RawPostLikeResponse> {
    override fun onResponse(call: Call<RawPostLikeResponse>, response: Response<RawPostLikeResponse>) {
        val postLike = response.body()?.postLike
        if (response.isSuccessful && postLike != null) {
            repository.scope.launch(repository.ioDispatcher) { PostLikeAction(repository, postLike, lock, 0).invoke(this) }
        } else {
            lock?.set(false)
        }
    }

    override fun onFailure(call: Call<RawPostLikeResponse>, t: Throwable) {
        lock?.set(false)
    }
}
