package app.download

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadService
import com.alsavio.custom.download.MyDownloadService
import app.player.PlayerUtils
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlin.math.roundToInt

class DownloadViewModel(application: Application) : AndroidViewModel(application) {
    private val downloadInfoLiveData by lazy { MediatorLiveData<DownloadInfo>() }
    val downloadInfo = downloadInfoLiveData.distinctUntilChanged()
    val mediaItemLiveData by lazy { MutableLiveData<MediaItem?>() }
    private val downloadListener = DownloadEventListener(application, this)
    private var timer: Timer? = null

    init {
        // Every media item change republishes state: the matching current download, or empty
        // DownloadInfo when none matches or the item is null.
        downloadInfoLiveData.addSource(mediaItemLiveData) {
            PlayerUtils.getDownloadManager(application).run {
                it?.let { mItem ->
                    currentDownloads.find { item -> item.request.id == mItem.mediaId }?.let { item ->
                        updateDownloadState(item, true)
                    } ?: downloadInfoLiveData.postValue(DownloadInfo())
                } ?: downloadInfoLiveData.postValue(DownloadInfo())
            }
        }
        // Registered for the ViewModel's lifetime; removed in onCleared.
        PlayerUtils.getDownloadManager(application).addListener(downloadListener)
    }

    override fun onCleared() {
        PlayerUtils.getDownloadManager(getApplication<Application>()).removeListener(downloadListener)
        // Stops periodic refresh so no update runs after clearing.
        timer?.cancel()
        timer = null
    }

    /** Removes the download with [id] and its cached media. */
    fun remove(id: String) {
        DownloadService.sendRemoveDownload(getApplication(), MyDownloadService::class.java, id, false)
    }

    /** Stops the download with [id]: any non-zero stop reason holds it until [resume]. */
    fun pause(id: String) {
        DownloadService.sendSetStopReason(getApplication(), MyDownloadService::class.java, id, 1, false)
    }

    /** Clears the stop reason of the download with [id] and lifts a global pause, so it restarts. */
    fun resume(id: String) {
        DownloadService.sendSetStopReason(getApplication(), MyDownloadService::class.java, id, Download.STOP_REASON_NONE, false)
        DownloadService.sendResumeDownloads(getApplication(), MyDownloadService::class.java, false)
    }

    fun updateDownloadState(download: Download, isDownloadExist: Boolean) {
        // Only one timer exists; repeated DOWNLOADING calls while it runs start no other.
        if (download.state == Download.STATE_DOWNLOADING) {
            // While downloading, progress is published now and refreshed every five seconds from the current download
            timer ?: run {
                timer = fixedRateTimer(initialDelay = 5_000, period = 5_000) {
                    PlayerUtils.getDownloadManager(getApplication<Application>()).currentDownloads
                        .find { item -> item.request.id == download.request.id }
                        ?.let { item -> updateDownloadState(item, true) }
                }
            }
        } else {
            // Any non-downloading state ends polling and publishes immediately.
            timer?.cancel()
            timer = null
        }
        // Percent is rounded to nearest, e.g. 42.6 gives 43.
        downloadInfoLiveData.postValue(
            DownloadInfo(
                isDownloadExist,
                download.request.id,
                download.percentDownloaded.roundToInt(),
                download.state
            )
        )
    }
}
