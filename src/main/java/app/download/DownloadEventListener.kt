/*
 * Forwards DownloadManager events to DownloadViewModel only for the download whose request id
 * equals the mediaId of the item the view model holds now. Events for other downloads, or while no
 * item is set, are dropped. A change marks the download as existing and a removal as gone.
 */
package app.download

import android.app.Application
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import com.alsavio.custom.download.MyDownloadService

class DownloadEventListener(private val application: Application, private val viewModel: DownloadViewModel) :
    DownloadManager.Listener {
    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        viewModel.mediaItemLiveData.value?.let {
            if (download.request.id == it.mediaId)
                viewModel.updateDownloadState(download, true)
        }
    }

    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        viewModel.mediaItemLiveData.value?.let {
            if (download.request.id == it.mediaId)
                viewModel.updateDownloadState(download, false)
        }
    }

    override fun onInitialized(downloadManager: DownloadManager) {
        if (downloadManager.currentDownloads.isNotEmpty())
            // Once the manager has loaded its downloads, any present ones prompt a resume; the
            // final true asks for a foreground service start.
            DownloadService.sendResumeDownloads(application, MyDownloadService::class.java, true)
    }
}
