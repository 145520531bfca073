/*
 * One download's state for the UI; the defaults describe no download.
 */
package app.download

import androidx.media3.exoplayer.offline.Download

data class DownloadInfo(
    val isDownloadExist: Boolean = false,
    val contentId: String? = null,
    val percentDownloaded: Int = -1,
    val state: Int = Download.STATE_QUEUED
)
