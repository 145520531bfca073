/*
 * Writes one post like to the owner's local data source, with the flag true when variant is 0 and
 * false for any other value, then resets the consumed flag to false when one is given.
 */
package app.repository

import com.lorlevex.news.server.json.social.RawPostLike
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope

class PostLikeAction(
    private val owner: NewsRepository,
    private val like: RawPostLike, private val consumed: AtomicBoolean?,
    private val variant: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (variant == 0) {
            owner.localDataSource.updateLike(like, true)
        } else {
            owner.localDataSource.updateLike(like, false)
        }
        consumed?.set(false)
    }
}
