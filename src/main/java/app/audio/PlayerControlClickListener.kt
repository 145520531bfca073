/*
 * Handles the download control buttons of DownloadActionsFragment, with action picking stop,
 * resume, remove, replay or close. Every action except 3 ends by closing the player, and download
 * commands are sent only while the fragment has a context.
 */
package app.audio

import android.view.View
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadService
import com.alsavio.custom.download.MyDownloadService

class PlayerControlClickListener(val fragment: DownloadActionsFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val context = fragment.context
                if (context != null) {
                    // Any non-zero stop reason stops the download
                    DownloadService.sendSetStopReason(context, MyDownloadService::class.java, fragment.pendingKey, 1, false)
                }
                fragment.closePlayer()
            }

            1 -> {
                val context = fragment.context
                if (context != null) {
                    // Clearing the stop reason alone does not restart downloads that are paused as
                    // a whole, so resume is sent too.
                    DownloadService.sendSetStopReason(context, MyDownloadService::class.java, fragment.pendingKey, Download.STOP_REASON_NONE, false)
                    DownloadService.sendResumeDownloads(context, MyDownloadService::class.java, false)
                }
                fragment.closePlayer()
            }

            2 -> {
                val context = fragment.context
                if (context != null) {
                    val key = fragment.pendingKey
                    if (key != null) {
                        DownloadService.sendRemoveDownload(context, MyDownloadService::class.java, key, false)
                    }
                }
                fragment.closePlayer()
            }

            3 -> {
                // Read before loadPost(null) so the same post can be loaded again; player?.play()
                // does nothing while there is no player.
                val post = fragment.audioViewModel.playablePost
                fragment.audioViewModel.loadPost(null)
                fragment.audioViewModel.loadPost(post)
                fragment.audioViewModel.player?.play()
            }

            else -> fragment.closePlayer()
        }
    }
}
