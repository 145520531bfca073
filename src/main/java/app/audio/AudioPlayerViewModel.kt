package app.audio

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import android.webkit.MimeTypeMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.analytics.AudioViewTrackingLambda
import app.container.AppContainer
import kotlinx.coroutines.Dispatchers
import app.dispatch2.HtmlUtils
import app.feed.PlayablePost
import app.player.PlayerUtils
import app.repository.BookmarkRepository
import app.repository.SavePositionTask
import format.DateFormatter
import com.lorlevex.news.db.entities.PostWrapper
import java.util.Timer
import kotlinx.coroutines.launch

class AudioPlayerViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Initializers run in declaration order, so this call comes before the property initializers
     * below.
     */
    init {
        AppContainer.appHelper.getInstance()
    }

    private val appSettings = AppContainer.appHelper.getInstance().authApi
    private val playbackRepository = BookmarkRepository.instance.get(app)
    private val analytics = AppContainer.appHelper.getInstance().consentState

    init {
        AppContainer.appHelper.getInstance()
    }

    // --- Post State ---
    private val _post = MutableLiveData<PlayablePost?>()
    val postLiveData: MutableLiveData<PlayablePost?> = _post
    var currentPost: PlayablePost? = null
        private set
    private var currentMediaItem: MediaItem? = null
    private var featuredImage: String? = null

    private var newsBrief = false
    var referrer: String? = ""
        private set

    // --- Player State ---
    var player: ExoPlayer? = null
    /**
     * Zero means no start is recorded. It is set on the first playing state and reset after
     * analytics are sent.
     */
    var playStartTime = 0L
    private var progressTimer: Timer? = null

    // --- UI State ---
    private val uiProgress = MutableLiveData(0)
    val progress: LiveData<Int> = uiProgress.distinctUntilChanged()

    private val _status = MutableLiveData<Any?>()
    val statusLiveData: MutableLiveData<Any?> = _status
    private val _playbackSpeed = MutableLiveData(1f)
    /** The player's playback speed, for the speed button's label. */
    val playbackSpeed: LiveData<Float> = _playbackSpeed

    private val _downloadState = MutableLiveData<Download?>()
    /** Changes of the current post's audio download, as the download manager reports them. */
    val downloadStateFlow: LiveData<Download?> = _downloadState
    private val downloadListener = object : DownloadManager.Listener {
        override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) {
            if (download.request.id == currentPost?.audioUrl) _downloadState.postValue(download)
        }

        override fun onDownloadRemoved(manager: DownloadManager, download: Download) {
            if (download.request.id == currentPost?.audioUrl) _downloadState.postValue(null)
        }
    }

    private val _error = MutableLiveData<Any?>()
    val errorLiveData: MutableLiveData<Any?> = _error

    init {
        val dataSourceFactory = PlayerUtils.createCacheDataSourceFactory(app)

        val attributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()

        player = ExoPlayer.Builder(app)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .setSeekBackIncrementMs(10000)
            .setSeekForwardIncrementMs(10000)
            .setAudioAttributes(attributes, true)
            .build().apply {
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        // This reads the field, not the built instance, so callbacks after release
                        // see null and stop here.
                        val p = player ?: return

                        when (state) {
                            Player.STATE_READY -> {
                                updateProgress(p)
                            }

                            Player.STATE_IDLE -> {
                                uiProgress.setValue(0)
                            }

                            else -> {
                                updateProgress(p)
                            }
                        }
                        if (p.isPlaying) {
                            // Only the first playing state since the last reset sets this, so
                            // pauses and buffering don't restart the count.
                            if (playStartTime == 0L) {
                                playStartTime = SystemClock.elapsedRealtime()
                            }

                            updateProgress(p)

                        } else {
                            // Any state change while not playing stores the position.
                            savePlaybackPosition()
                        }
                        _status.setValue(state)
                    }

                    override fun onPlaybackParametersChanged(playbackParameters: androidx.media3.common.PlaybackParameters) {
                        _playbackSpeed.setValue(playbackParameters.speed)
                    }

                    override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
                        uiProgress.setValue(0)
                    }
                })
            }

        // The same player instance is shared through HtmlUtils.
        HtmlUtils.player = player
        PlayerUtils.getDownloadManager(app).addListener(downloadListener)
    }

    /** The stored download of [post]'s audio (downloads are keyed by the audio URL), or null. */
    fun downloadOf(post: PlayablePost): Download? =
        PlayerUtils.getDownloadManager(getApplication()).downloadIndex.getDownload(post.audioUrl)

    /**
     * Starts playback of the provided [PlayablePost].
     *
     * This is the primary entry point for the ViewModel. It handles:
     * - Swapping tracks if a post with different audio is provided.
     * - Configuring the MediaMetadata of the media item.
     * - Using a downloaded media item when one is available.
     * - Saving the position and sending analytics for the previously loaded post.
     *
     * @param post The post to play. Pass null to clear the current post and save its state.
     * @param image Optional artwork URL; the post's featured image is used when null.
     * @param newsBriefBoolean Flag indicating if this content is a news brief.
     * @param referrerSource The source string for analytics.
     */
    fun play(
        post: PlayablePost?,
        image: String? = null,
        newsBriefBoolean: Boolean = false,
        referrerSource: String = ""
    ) {
        if (post == null) {
            if (currentPost != null) {
                savePlaybackPosition()
                // 1000 is the top of the scale that updateProgress writes.
                if ((progress.value ?: 0) < 1000) {
                    sendPlaybackAnalytics()
                }
            }

            currentMediaItem = null
            uiProgress.setValue(0)
        } else {
            // This must run before buildMediaMetadata, which reads featuredImage for the artwork.
            featuredImage = image ?: post.featuredImage

            // Passing the same post again reloads nothing; only the fields at the end are updated.
            if (currentPost != post) {

                // Position and analytics are recorded only when switching to a post with a
                // different id.
                if (currentPost != null && currentPost?.id != post.id) {
                    savePlaybackPosition()
                    sendPlaybackAnalytics()
                }

                if (currentPost != null && currentPost?.audioUrl == post.audioUrl) {
                    // Same audio is already loaded: keep the current state untouched
                    return
                } else {

                    val originalUrl = post.audioUrl
                    val downloadPrefUrl = PlayerUtils.getDownloadedMediaItem(getApplication(), originalUrl)

                    val newMediaItem = if (downloadPrefUrl != null) {

                        val builder = downloadPrefUrl.buildUpon()
                        // The MIME type comes from the original URL's extension. It is null when
                        // the map has no entry for it.
                        val extension = MimeTypeMap.getFileExtensionFromUrl(originalUrl)
                        val mime = if (extension != null) MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension.lowercase()) else null
                        builder.setMimeType(mime)
                        builder.setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(Uri.parse(originalUrl)).build())
                        builder.setMediaMetadata(buildMediaMetadata(post))
                        builder.build()
                    } else {
                        val builder = MediaItem.fromUri(Uri.parse(originalUrl)).buildUpon()
                        builder.setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(Uri.parse(originalUrl)).build())
                        builder.setMediaMetadata(buildMediaMetadata(post))
                        builder.build()
                    }
                    // Playback resumes from the stored audioPosition. Progress is written only
                    // once the content duration is known.
                    player?.apply {
                        setMediaItem(newMediaItem)
                        prepare()
                        seekTo(post.audioPosition)
                        updateProgress(this)
                    }
                    currentMediaItem = newMediaItem
                }

            }
        }

        // This also runs for a null post, which clears currentPost.
        this.newsBrief = newsBriefBoolean
        this.currentPost = post
        _post.setValue(post)
        HtmlUtils.mediaItem = currentMediaItem
        referrer = referrerSource
    }

    /**
     * Later calls that read player return early once it is null.
     */
    override fun onCleared() {
        PlayerUtils.getDownloadManager(getApplication()).removeListener(downloadListener)
        player?.release()
        if (HtmlUtils.player === player) HtmlUtils.player = null
        player = null

        HtmlUtils.mediaItem = null
    }

    /**
     * The mini player's play button: a post starts that post; null toggles the current one between
     * playing and paused.
     */
    fun playPause(post: PlayablePost?) {
        if (post != null) {
            play(post)
            player?.play()
            return
        }
        player?.let { if (it.isPlaying) it.pause() else it.play() }
    }

    /** The mini player's close button: stores the position, stops playback and clears the post. */
    fun destroyPlayer() {
        play(null)
        player?.stop()
        player?.clearMediaItems()
    }

    fun buildMediaMetadata(post: PlayablePost): androidx.media3.common.MediaMetadata {
        return androidx.media3.common.MediaMetadata.Builder()
            .setTitle(post.title)
            .setArtist(post.author)
            .setArtworkUri(if (!featuredImage.isNullOrEmpty()) featuredImage?.let { Uri.parse(it) } else DateFormatter.defaultArtworkUri(
                getApplication()
            )
            )
            .build()
    }

    /**
     * Sends listening analytics for the current post when it is a [PostWrapper].
     *
     * The reported values are:
     * - the percentage of the audio heard,
     * - the seconds elapsed since [playStartTime],
     * - the duration of the media in seconds,
     * - the current playback speed.
     *
     * [playStartTime] is reset afterwards.
     */
    fun sendPlaybackAnalytics() {
        // Posts that are not PostWrapper send nothing and leave playStartTime unchanged.
        val localPost = currentPost as? PostWrapper
        if (localPost != null) {

            if (newsBrief) {
                // News briefs are reported with fixed values
                localPost.trailerUrl = "219302"
                localPost.summary = "News Brief"
            }
            // Progress per mille becomes a percentage, e.g. 250 gives 25.
            val av = (progress.value ?: 0) / 10
            // Wall time in whole seconds, including pauses since the start was recorded, or 0 when
            // no start was recorded.
            val total = if (playStartTime == 0L) 0L else (SystemClock.elapsedRealtime() - playStartTime) / 1000
            val media = (player?.getDuration() ?: 0L) / 1000
            // Speed is 0f when there is no player.
            val speed = player?.getPlaybackParameters()?.speed ?: 0f
            AppContainer.appHelper.getInstance().appScope.launch(
                Dispatchers.IO,
                block = AudioViewTrackingLambda(
                    analytics,
                    referrer ?: "",
                    localPost,
                    av,
                    total,
                    media,
                    speed
                )
            )
            // This lets the next playing state record a fresh start.
            playStartTime = 0L
        }
    }

    fun savePlaybackPosition() {
        val p = this.player ?: return
        val currentPost = this.currentPost ?: return
        // An ended track gives C.TIME_UNSET, which the check below rejects.
        val stateEnded = p.getPlaybackState() == Player.STATE_ENDED
        val position = if (stateEnded) {
            C.TIME_UNSET
        } else {
            p.getCurrentPosition()
        }
        val postId = currentPost.id
        // Negative positions (such as the unset one after playback ended) are not stored
        if (position < 0L) {
            return
        }
        playbackRepository.scope.launch(
            playbackRepository.ioDispatcher,
            block = SavePositionTask(playbackRepository, postId, position)
        )

    }

    fun updateProgress(player: ExoPlayer) {
        // A positive check skips unknown (C.TIME_UNSET) and zero durations, so there is no
        // division by zero.
        if (player.getContentDuration() > 0) {
            // This is position per mille using Long math, e.g. 30000 ms of 120000 ms gives 250.
            val progress =
                ((player.getCurrentPosition() * 1000) / player.getContentDuration()).toInt()
            uiProgress.setValue(progress)
        }
    }
}
