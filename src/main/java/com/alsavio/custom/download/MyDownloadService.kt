/*
 * Runs the app's media downloads as a foreground service. It uses the shared download manager from
 * PlayerUtils and shows a progress notification on the download channel. A DownloadNotifier is
 * attached to that manager once per service instance and removed again in onDestroy.
 */
package com.alsavio.custom.download

import android.app.Notification
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import app.download.DownloadNotifier
import app.player.PlayerUtils
import util.DeviceUtils
import com.lorlevex.news.R

/**
 * Runs the app's media downloads in the foreground, with a progress notification.
 */
@UnstableApi
class MyDownloadService : DownloadService(
    FOREGROUND_NOTIFICATION_ID,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    CHANNEL_ID,
    R.string.download_channel_name,
    0
) {
    /**
     * Guards against adding a second listener when getDownloadManager is called again.
     */
    private var notifier: DownloadNotifier? = null

    private val notificationHelper by lazy { DownloadNotificationHelper(this, CHANNEL_ID) }

    /** Also posts a notification whenever a download completes or fails. */
    override fun getDownloadManager(): DownloadManager = PlayerUtils.getDownloadManager(this).also { manager ->
        if (notifier == null) notifier = DownloadNotifier(this).also { manager.addListener(it) }
    }

    /**
     * With no scheduler, the service is not restarted by the system when download requirements
     * become met.
     */
    override fun getScheduler(): Scheduler? = null

    /**
     * notMetRequirements is passed through, so the notification can show why downloads are
     * waiting.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification =
        notificationHelper.buildProgressNotification(
            this, android.R.drawable.stat_sys_download, null, null, downloads, notMetRequirements
        )

    override fun onDestroy() {
        // The manager outlives the service, so the listener must be removed or it would stay
        // attached.
        notifier?.let { PlayerUtils.getDownloadManager(this).removeListener(it) }
        notifier = null
        super.onDestroy()
    }

    companion object {
        /**
         * The service runs in the foreground only when this id is nonzero.
         */
        private const val FOREGROUND_NOTIFICATION_ID = 1
        private const val CHANNEL_ID = DeviceUtils.DOWNLOAD_CHANNEL_ID
    }
}
