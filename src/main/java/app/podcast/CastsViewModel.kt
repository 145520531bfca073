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
import kotlin.math.roundToInt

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
          resultState,
          postCountsFlow,
          bookmarksState,
          app.repository.AccountRepository.getInstance().isSubscriberFlow,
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
            this.posts.filter { post ->
              !post.featuredAudioUrl.isNullOrEmpty()
            }
          UiState(
            getTermPostsListResult = result as Result<GetTermPostsListResponse>,
            items =
              posts.map { post ->
                val bookmarks = bookmarksById[post.id] ?: PostCountBookmarks(post.id)
                // Null when the post has no tracked download.
                val downloadInfo = downloadsById[post.id]
                fromPost(
                  application = getApplication(),
                  post = post,
                  bookmarks = bookmarks,
                  downloadInfo = downloadInfo,
                )
              },
            hasMoreItems = hasMoreItems,
            adsSettings =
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
        val downloads = PlayerUtils.getDownloadManager(getApplication<Application>()).downloadIndex.getDownloads().use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.download else null }.toList() }
        val newState = mutableMapOf<Long, DownloadInfo>()
        downloads.forEach {
          val downloadInfo =
            DownloadInfo(
              isDownloadExist = true,
              contentId = it.request.id,
              state = it.state,
              percentDownloaded = it.percentDownloaded.roundToInt(),
            )

          // A new map is assigned so the StateFlow emits. An assignment equal to the current map
          // does not emit.
          if (!downloadInfo.contentId.isNullOrEmpty()) {
            // Downloads with a null or empty id are skipped. A later download for the same post
            // overwrites the earlier entry.
            // The request's id is the episode's audio URL (PodcastCategoryFragment's download).
            newState[posts.firstOrNull { post -> post.featuredAudioUrl == it.request.id }?.id ?: 0L] = downloadInfo
          }
        }
        bookmarksState.value = newState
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
    val title = HtmlUtils.stripHtml(post.title).toString()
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
      postCount = bookmarks,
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

  /** Whether the screen lays out as a tablet; the show page sets it on each configuration change. */
  val tabletState = MutableStateFlow(false)

  /** Whether a page of the show's posts is loading, for the progress bar. */
  val loadingState: LiveData<Boolean> = isLoadingState.asLiveData()

  /** The show page's rows, as uiState builds them. */
  val listState: LiveData<UiState>
    get() = uiState

  /**
   * The podcast player's listening time on post [postId] of the [categoryName] show, reported as
   * a post click whose page is the post's [link], its [path] the clean URL.
   */
  fun trackPostClick(
    postId: Long,
    title: String?,
    categoryId: String,
    categoryName: String,
    link: String,
    path: String,
    source: String,
    duration: Long,
  ) = trackPostClick(postId, title.orEmpty(), categoryId, categoryName, path, link, path, source, duration)

  /**
   * The show page's view: [identifier] is the show's category id and [title] its name, [source]
   * and [currentUrl] the page's path, [timeSpent] the seconds it was shown.
   */
  fun trackPostClick(
    id: Long,
    identifier: String,
    title: String,
    source: String,
    currentUrl: String,
    type: String,
    timeSpent: Long,
  ) = trackPostClick(id, "", identifier, title, "", currentUrl, source, type, timeSpent)
}
