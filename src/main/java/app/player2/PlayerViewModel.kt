/*
 * Holds one ExoPlayer that plays a post's full video or its trailer, and builds the media items it
 * plays with title, artist and artwork metadata, plus an ad configuration for items that are not
 * primary. setPost is the main entry: it reports trailer playback, saves the outgoing post's
 * resume position, loads and seeks the new item, then overwrites post, pageType, showingTrailer
 * and maxProgress. reportPlayback and savePosition read those same fields, so they must run before
 * setPost replaces them. After onCleared nulls the player, the player calls here are skipped
 * through their null checks.
 */
package app.player2

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.OptIn
import androidx.core.net.toUri
import androidx.lifecycle.AndroidViewModel
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaItem.AdsConfiguration
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ads.AdsLoader
import app.analytics.RegistrationAnalytics
import app.container.AppContainer
import app.feed.PlayablePost
import app.player.PlayerUtils
import app.repository.BookmarkRepository
import format.DateFormatter
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import java.util.Timer
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@UnstableApi
class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    val repository = BookmarkRepository.instance.get(application)
    val preferences = AppContainer.appHelper.getInstance().sharedPrefs
    val tracker = AppContainer.appHelper.getInstance().consentState

    var pageType: String = "category"
    var post: PlayablePost? = null
    var showingTrailer = false
    var mediaItem: MediaItem? = null
    var maxProgress = 0

    internal val mediaSourceFactory = DefaultMediaSourceFactory(PlayerUtils.createCacheDataSourceFactory(application))

    internal var adVideo: GetAdsSettingsResponse.Article.Video? = null
    var adsLoader: AdsLoader? = null

    /** The player of a cast session that plays this model's video, which the video screens hand to the activity; null while none does. */
    var castPlayer: Player? = null

    val tooltipState = MutableStateFlow(false)
    val tooltipStateFlow: StateFlow<Boolean> = tooltipState.asStateFlow()

    var timer : Timer? = null
    
    /**
     * Read once at construction. It is declared above player because Kotlin runs property
     * initializers in order, and the player's track selection reads it.
     */
    var preferredSubtitle: String? = preferences.prefs.getString("PREFERRED_SUBTITLE", null)

    init {
        // Runs before the player is built, as this block comes before that initializer.
        tooltipState.value = preferences.prefs.getBoolean("SHOW_SHORTS_TOOLTIP", true)
    }

    /**
     * Passing true lets the player handle audio focus itself. Two listeners are attached: a
     * subtitle listener and an embed listener, each given this model.
     */
    var player: ExoPlayer? = ExoPlayer.Builder(application)
        .setMediaSourceFactory(mediaSourceFactory)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build(),
            true
        )
        .build().apply {
            trackSelectionParameters = trackSelectionParameters.buildUpon()
                .setPreferredTextLanguage(preferredSubtitle)
                .build()

            addListener(SubtitleTrackListener(this, this@PlayerViewModel))
        }
        .also { player -> player.addListener(EmbedListener(this)) }
    
    override fun onCleared() {
        // Nulling after release stops later calls from reaching a released player.
        player?.release()
        player = null
    }

    // Ads are only requested when isPrimary is false.
    fun createMediaItem(video: String, post: PlayablePost, isPrimary: Boolean): MediaItem {
        // A downloaded copy keeps its own id and URI. Only the ads, request metadata and display
        // metadata are laid over it.
        val downloaded = PlayerUtils.getDownloadedMediaItem(getApplication<Application>(), video)
        if (downloaded != null) {
            return downloaded.buildUpon()
                .setAdsConfiguration(if (isPrimary) null else buildAdsConfiguration(post))
                .setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(video.toUri()).build())
                .setMediaMetadata(buildMetadata(post))
                .build()
        }

        return MediaItem.Builder()
            .setMediaId(video)
            .setUri(video.toUri())
            .setAdsConfiguration(if (isPrimary) null else buildAdsConfiguration(post))
            .setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(video.toUri()).build())
            .setMediaMetadata(buildMetadata(post))
            .build()
    }
    
    private fun buildAdsConfiguration(post: PlayablePost): AdsConfiguration? {
        try {
            val ads = adVideo ?: return null
            // nextInt(100) gives 0 to 99, so ratio works as a percentage: with ratio 30, the
            // values 0 to 29 pass, giving ads about 30% of the time. Ratio 0 never passes, and 100
            // or more always does.
            if (Random.nextInt(100) >= ads.ratio) return null

            // The post URL is encoded so its own query characters do not split this tag's
            // parameters.
            val adTagUri = "https://pubads.g.doubleclick.net/gampad/ads?iu=${ads.adsUnit}&" +
                    "description_url=${Uri.encode(post.url)}&" +
                    "tfcd=0&npa=0&sz=640x480&" +
                    "min_ad_duration=15000&max_ad_duration=60000&" +
                    "gdfp_req=1&output=vast&unviewed_position_start=1&env=vp&impl=s&correlator="

            return AdsConfiguration.Builder(adTagUri.toUri()).build()

        } catch (e: Exception) {
            return null
        }
    }

    private fun buildMetadata(post: PlayablePost): MediaMetadata {
        return MediaMetadata.Builder()
            .setTitle(post.title)
            .setArtist(post.author)
            .setArtworkUri(if (TextUtils.isEmpty(post.featuredImage)) DateFormatter.defaultArtworkUri(getApplication<Application>()) else post.featuredImage.toUri())
            .build()
    }

    fun isSamePost(post: PlayablePost, showingTrailer: Boolean): Boolean {
        // All three must match: id, trailer mode and video URL. A changed URL under the same id
        // counts as a different post.
        return this.post != null && this.post?.id == post.id && this.showingTrailer == showingTrailer && this.post?.videoUrl == post.videoUrl
    }

    fun reportPlayback() {
        // Whole seconds. At 4900 ms this gives 4 and nothing is reported; at 6000 ms it gives 6.
        // An unknown duration is negative, so the check below skips it.
        val currentPosition = (player?.currentPosition ?: 0L) / 1000
        if (currentPosition > 5) {
            val duration = (player?.duration ?: 0L) / 1000
            if (duration > 0) {
                tracker.v(
                    post?.id ?: 0L,
                    true,
                    maxProgress,
                    currentPosition,
                    duration,
                    (player?.playbackParameters?.speed ?: 1f).toDouble(),
                    RegistrationAnalytics.pageTypeOrThrow(pageType),
                    post?.title ?: "",
                    post?.isPremium,
                    post?.trackAuthors,
                    ""
                )
            }
        }
    }

    fun savePosition() {
        val player = player ?: return
        val post = post ?: return
        if (!showingTrailer) {
            // Ended or live playback yields C.TIME_UNSET, which is negative, so the next check
            // returns without caching anything.
            val position = if (!(player.playbackState == Player.STATE_ENDED || player.isCurrentMediaItemLive)) player.currentPosition else C.TIME_UNSET
            if (position < 0) return
            repository.cacheRanges(post.id, position)
        }
    }

    companion object {
        @OptIn(UnstableApi::class)
        fun showCategoryPost(viewModel: PlayerViewModel, post: PlayablePost?, showTrailer: Boolean) = viewModel.setPost("category", post, showTrailer)
    }

    fun setPost(pageType: String, post: PlayablePost?, showTrailer: Boolean) {
        // Trailer viewing is reported here, while post and maxProgress still describe the outgoing
        // item.
        if (this.post != null && showingTrailer) reportPlayback()
        if (post == null) {
            if (this.post != null && !showingTrailer) savePosition()
            mediaItem = null
        } else if (this.post != post) {
            // Only a different id triggers a save. Trailers are never saved.
            if (this.post != null && this.post?.id != post.id && !showingTrailer) savePosition()
            val videoUrl = if (showTrailer) post.trailerVideoUrl else post.videoUrl
            // Passing true means items loaded here never get ads.
            val mediaItem = createMediaItem(videoUrl!!, post, true)
            player?.apply {
                setMediaItem(mediaItem)
                prepare()
                // For a trailer, C.TIME_UNSET seeks to the default start. A full video resumes at
                // the post's stored position.
                seekTo(if (showTrailer) C.TIME_UNSET else post.videoPosition)
                updateMaxProgress(this)
            }
            this.mediaItem = mediaItem
        }
        this.post = post
        this.pageType = pageType
        this.showingTrailer = showTrailer
        maxProgress = 0
    }

    /** Lets go of the current post (its position is saved) and of the player's media. */
    fun releasePlayer() {
        // Passing null makes setPost save the position and clear mediaItem.
        setPost(pageType, null, showingTrailer)
        player?.clearMediaItems()
    }

    fun updateMaxProgress(player: ExoPlayer) {
        val position = player.currentPosition
        val duration = player.duration
        if (position > 0 && duration > 0) {
            // For example, position 45000 and duration 180000 give 25. Since only the highest
            // value is kept, seeking back never lowers it.
            val progress = (position * 100 / duration).toInt()
            maxProgress = maxProgress.coerceAtLeast(progress)
        }
    }


}
