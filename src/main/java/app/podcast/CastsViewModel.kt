package app.podcast

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.author.ui.TermPostsViewModel
import app.dispatch2.HtmlUtils
import app.download.DownloadInfo
import app.player.PlayerUtils
import format.DateFormatter
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.GetTermPostsListResponse
import com.lorlevex.news.server.json.author.TermPost
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Shows the term's posts that carry audio as podcast items, along with their download states and
 * the ad category to use.
 */
class CastsViewModel(application: Application) : TermPostsViewModel(application) {

  /**
   * Download info keyed by post id. The polling loop in init fills it.
   */
  val bookmarksState = MutableStateFlow(emptyMap<Long, DownloadInfo>())

  val uiState: LiveData<UiState> =
    combine(
          termPostsResult,
          postCountsFlow,
          bookmarksState,
          AppPreferences.userFlow.map { it.isPaidUser },
          adsSettingsFlow,
        ) {
          // The parameters bind by position: bookmarksById comes from postCountsFlow and
          // downloadsById from bookmarksState.
          result,
          bookmarksById,
          downloadsById,
          isPaidUser,
          adsSettings ->

          // Ads are hidden when the term's posts say so or the user's ads settings do
          val hideAds =
            (result is Result.Success<*> && (result.data as GetTermPostsListResponse).noAds) ||
              if (isPaidUser) {
                adsSettings?.meta?.paidUser?.noAds == true
              } else {
                adsSettings?.meta?.freeUser?.noAds == true
              }

          // Posts whose featuredAudioUrl is null or empty never become items.
          val posts =
            termPosts.filter { post ->
              !post.featuredAudioUrl.isNullOrEmpty()
            }
          UiState(
            termPostsList = result,
            items =
              posts.map { post ->
                val bookmarks = bookmarksById[post.id()] ?: PostCountBookmarks(post.id())
                // Null when the post has no tracked download.
                val downloadInfo = downloadsById[post.id()]
                fromPost(
                  application = getApplication(),
                  post = post,
                  bookmarks = bookmarks,
                  downloadInfo = downloadInfo,
                )
              },
            lastPage = lastPage,
            adsPostCode =
              if (hideAds) {
                // Null means no ad category is used.
                null
              } else if (isPaidUser) {
                adsSettings?.meta?.paidUser?.category
              } else {
                adsSettings?.meta?.freeUser?.category
              },
          )
        }
        .asLiveData()
        .distinctUntilChanged()

  var timer: Timer? = null

  init {
    // Keeps the download states of the posts up to date
    viewModelScope.launch(Dispatchers.IO) {
      // Polls once a second until viewModelScope is cancelled when the ViewModel is cleared.
      while (true) {
        delay(1000)
        val downloads = PlayerUtils.getDownloads()
        downloads.forEach {
          val downloadInfo =
            DownloadInfo(
              id = it.requestId,
              name = it.request.data.toString(),
              url = it.request.uri.toString(),
              downloadState = it.state,
              downloadPercentage = it.percentDownloaded,
              requestPost = getPostById(it.request.data.toString().toLongOrNull() ?: 0L),
            )

          // A new map is assigned so the StateFlow emits. An assignment equal to the current map
          // does not emit.
          val newState = bookmarksState.value.toMutableMap()
          if (!downloadInfo.id.isNullOrEmpty()) {
            // Downloads with a null or empty id are skipped. A later download for the same post
            // overwrites the earlier entry.
            newState[downloadInfo.requestPost.id()] = downloadInfo
          }
          bookmarksState.value = newState
        }
      }
    }
  }

  override fun onCleared() {
    timer?.cancel()
    timer = null
  }

  private fun fromPost(
    application: Application,
    post: TermPost,
    bookmarks: PostCountBookmarks,
    downloadInfo: DownloadInfo?,
  ): PodcastItem {
    val url = post.featuredAudioUrl.toString()
    val title = HtmlUtils.stripHtml(post.title()).toString()
    val thumbnail = post.thumbnail
    val author = post.authorsName()

    // A downloaded item is reused; otherwise the item streams from the url
    val downloadedItem = PlayerUtils.getDownloadedMediaItem(application, url)
    // Null when the url has no extension. Lowercasing makes "EP1.MP3" look up "mp3".
    val mimeType =
      MimeTypeMap.getFileExtensionFromUrl(url)?.let {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase())
      }
    // Keeps the original url even when the downloaded copy is played.
    val requestMetadata = MediaItem.RequestMetadata.Builder().setMediaUri(Uri.parse(url)).build()
    val mediaItem =
      downloadedItem
        ?.buildUpon()
        ?.setMimeType(mimeType)
        ?.setRequestMetadata(requestMetadata)
        ?.setMediaMetadata(buildMediaMetadata(title, thumbnail, author))
        ?.build()
        ?: run {
          // The url is both the media id and the uri.
          MediaItem.Builder()
            .setMediaId(url)
            .setUri(url)
            .setMediaMetadata(buildMediaMetadata(title, thumbnail, author))
            .setMimeType(mimeType)
            .setRequestMetadata(requestMetadata)
            .build()
        }
    return PodcastItem(
      post = post,
      bookmarks = bookmarks,
      downloadInfo = downloadInfo,
      mediaItem = mediaItem,
    )
  }

  fun buildMediaMetadata(title: String?, thumbnail: String?, author: String?): MediaMetadata {
    return MediaMetadata.Builder()
      .setTitle(title)
      .setArtist(author)
      .setArtworkUri(
        if (TextUtils.isEmpty(thumbnail)) {
          // Null or empty thumbnails fall back to the default artwork.
          DateFormatter.defaultArtworkUri(getApplication<Application>())
        } else {
          Uri.parse(thumbnail)
        }
      )
      .build()
  }
}
