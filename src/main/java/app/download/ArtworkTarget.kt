/*
 * Receives a Glide bitmap load of a download's artwork and hands the result to DownloadNotifier.
 * On success the bitmap is first put into the notifier's shared bitmapCache under the artwork URI;
 * on failure nothing is cached, so the notification shows no artwork.
 */
package app.download

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.offline.Download
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ArtworkTarget(
    private val downloadNotifier: DownloadNotifier,
    private val artworkItem: MediaMetadata,
    private val download: Download
) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {}
    /**
     * Show the notification without artwork when the image cannot be loaded.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        downloadNotifier.showNotification(download, artworkItem)
    }
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        downloadNotifier.run {
            // This put must come before showNotification, which reads the bitmap back from this
            // cache by the same URI.
            bitmapCache.put(artworkItem.artworkUri, resource)
            showNotification(download, artworkItem)
        }
    }
}
