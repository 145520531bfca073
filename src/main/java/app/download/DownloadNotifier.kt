/*
 * Turns DownloadManager changes into system notifications for completed or failed downloads.
 * onDownloadChanged rebuilds the MediaMetadata stored in the request data. If the artwork is set
 * but not cached, a Glide load into ArtworkTarget fills bitmapCache and then calls
 * showNotification; otherwise showNotification runs at once. Each notification takes a new id.
 */
package app.download

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.LruCache
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.R
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import com.bumptech.glide.Glide
import com.alsavio.custom.download.MyDownloadService
import util.DeviceUtils

class DownloadNotifier(downloadService: MyDownloadService) : DownloadManager.Listener {
    private val context: Context = downloadService.applicationContext
    private var nextNotificationId: Int = 2
    /**
     * Capacity counts entries because sizeOf isn't overridden: a fifth artwork evicts the least
     * recently used.
     */
    val bitmapCache = LruCache<Uri, Bitmap>(4)

    fun showNotification(download: Download, artworkItem: MediaMetadata) {
        // title holds the artist and subtitle the track title, so the text reads as track title •
        // artist.
        val title = artworkItem.artist
        val subtitle = artworkItem.title
        val imageUrl = artworkItem.artworkUri
        val notification: Notification?
        when (download.state) {
            // Only completed and failed states notify; every other state returns before any id is
            // used.
            Download.STATE_COMPLETED -> {
                notification = DeviceUtils.createNotification(
                    context,
                    imageUrl?.let { bitmapCache[it] },
                    "$subtitle • $title",
                    context.resources.getString(R.string.exo_download_completed)
                )
            }
            Download.STATE_FAILED -> {
                notification = DeviceUtils.createNotification(
                    context,
                    imageUrl?.let { bitmapCache[it] },
                    "$subtitle • $title",
                    context.resources.getString(R.string.exo_download_failed)
                )
            }
            else -> return
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notification != null) {
            notificationManager.notify(nextNotificationId++, notification)
        } else
            notificationManager.cancel(nextNotificationId++)
    }

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        // The request data holds the media metadata as a marshalled Bundle
        val artworkItem = MediaMetadata.fromBundle(
            Bundle.CREATOR.createFromParcel(
                Parcel.obtain().apply {
                    // setDataPosition(0) rewinds the parcel after unmarshall, so createFromParcel
                    // reads from the start.
                    unmarshall(download.request.data, 0, download.request.data.size)
                    setDataPosition(0)
                })
        )
        val artworkUri = artworkItem.artworkUri
        // Missing artwork and cache hits skip Glide and notify at once.
        if (artworkUri != null && bitmapCache[artworkUri] == null) {
            Glide.with(context).asBitmap().load(artworkUri)
                .into(ArtworkTarget(this@DownloadNotifier, artworkItem, download))
        } else
            showNotification(download, artworkItem)
    }
}
