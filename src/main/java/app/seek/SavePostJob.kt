package app.seek

import app.podcast.AudioDetailViewModel
import app.repository.BookmarkRepository
import com.lorlevex.news.server.Result
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that bookmarks the podcast player's post on the server, as the show pages save
 * a post; a refused save (no signed-in user among them) raises the view model's hasError, which
 * shows the sign-in prompt.
 */
class SavePostJob(
    val viewModel: AudioDetailViewModel,
    val postId: Long,
    val title: String,
    val link: String,
    val thumbnail: String,
    val summary: String,
    val groupId: Int?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = BookmarkRepository.instance.get(viewModel.getApplication())
        val result = repository.saveBookmark(postId, title, link, thumbnail, summary, groupId ?: 0)
        if (result is Result.Error) {
            viewModel.hasError.postValue(true)
        }
    }
}
