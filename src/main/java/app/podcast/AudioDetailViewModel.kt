/*
 * Holds the audio detail screen's state for the player fragment: loading and error flags, a title,
 * and a bookmark stream derived from the latest BookmarkRequest. playbackData emits nothing until
 * loadAudioDetails posts a request, because the switchMap only reacts to new values in
 * playbackState. The comment-count and unbookmark tasks run in the repository's own scope on its
 * IO dispatcher, so they keep going after this ViewModel is cleared. Detail loading and saving run
 * in viewModelScope and are cancelled along with it.
 */
package app.podcast

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.article.BookmarkRequest
import app.audio.TaggedCallback
import app.container.AppContainer
import app.holder.PostDetailsCallback
import app.model.Bookmark
import app.playback.LoadPostJob
import app.rentals.DispatchLambda
import app.repository.BookmarkRepository
import app.repository.PostActionTask
import app.seek.SavePostJob
import kotlinx.coroutines.launch

class AudioDetailViewModel(application: Application) : AndroidViewModel(application) {

    val postRepository = AppContainer.appHelper.getInstance().contentRepository
    private val appRepository = BookmarkRepository.instance.getInstance(application)

    val isLoading = MutableLiveData(false)
    val hasError = MutableLiveData(false)

    @JvmField
    var fromShowList = false

    private val playbackState = MutableLiveData<BookmarkRequest?>()
    val audioTitle = MutableLiveData<String>("")
    @Suppress("UNCHECKED_CAST")
    val playbackData = playbackState.switchMap { DispatchLambda(this, 19)(it) as LiveData<Bookmark?> }

    fun loadAudioDetails(id: Long, image: String) {
        val callback = PostDetailsCallback(11, this, image)
        val repository = postRepository
        repository.requestPostDetails(id, "", TaggedCallback(callback, 29))
        // The request pairs the post id with the current account's updatedAt, read at the moment
        // this method runs.
        val bookmarkRequest = BookmarkRequest(id, repository.accountManager.currentAccount.updatedAt)

        // postValue hands the value to the main thread, so the switchMap above switches sources
        // after this method returns, not during it.
        playbackState.postValue(bookmarkRequest)

        // This uses the repository's scope rather than viewModelScope, so the comment-count task
        // is not cancelled when the screen's ViewModel is cleared.
        repository.scope.launch(repository.ioDispatcher) {
            PostActionTask(PostActionTask.MODE_COMMENT_COUNT, repository, id).execute()
        }
    }

    /** Removes the post's bookmark, in the repository's app scope like the comment count above. */
    fun unsavePost(id: Long) {
        val repository = postRepository
        repository.scope.launch(repository.ioDispatcher) {
            PostActionTask(PostActionTask.MODE_UNBOOKMARK, repository, id).execute()
        }
    }

    fun loadPostDetail(requestId: Long) {
        viewModelScope.launch(block = LoadPostJob(this, requestId, null, 5))
    }

    fun savePost(
        title: String,
        link: String,
        thumbnail: String,
        summary: String,
        id: Long
    ) {
        // viewModelScope cancels this job if the ViewModel is cleared before it finishes.
        viewModelScope.launch(block = SavePostJob(this, id, title, link, thumbnail, summary, null))
    }

}
