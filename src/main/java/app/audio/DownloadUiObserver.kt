/*
 * Acts as an observer callback for DownloadActionsFragment, with action choosing how the value is
 * read. Action 0 takes a PlayablePost: a post sets the title and copies the current media item
 * into downloadViewModel, while null closes the player. Any other action takes a DownloadInfo,
 * stores its contentId in pendingKey for the control buttons, and maps the download state onto
 * three icons and a status text.
 */
package app.audio

import android.view.View
import androidx.media3.common.C
import androidx.media3.exoplayer.offline.Download
import app.download.DownloadInfo
import app.feed.PlayablePost
import com.lorlevex.news.R

class DownloadUiObserver(val fragment: DownloadActionsFragment, val action: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                val post = value as PlayablePost?
                if (post != null) {
                    fragment.binding!!.titleText.text = post.title
                    fragment.downloadViewModel.mediaItemLiveData.value = fragment.audioViewModel.currentMediaItem
                } else {
                    fragment.closePlayer()
                }
            }

            else -> {
                val download = value as DownloadInfo?
                fragment.pendingKey = download?.contentId

                // A null download has a null state and falls to the last branch, which hides all
                // icons and leaves the status text unchanged.
                when (download?.state) {
                    Download.STATE_DOWNLOADING -> {
                        fragment.binding!!.completedIcon.visibility = View.GONE
                        fragment.binding!!.pausedIcon.visibility = View.GONE
                        fragment.binding!!.progressIndicator.visibility = View.VISIBLE
                        // The state matched, so download is non-null here and !! cannot throw;
                        // C.PERCENTAGE_UNSET means progress is unknown and selects the text
                        // without a number, otherwise a value such as 42.5 is formatted into the
                        // string.
                        fragment.binding!!.statusText.text = if (download!!.percentDownloaded != C.PERCENTAGE_UNSET) {
                            fragment.getString(R.string.download_in_progress).format(download.percentDownloaded)
                        } else {
                            fragment.getString(R.string.download_in_progress_indeterminate)
                        }
                    }

                    Download.STATE_STOPPED -> {
                        fragment.binding!!.completedIcon.visibility = View.GONE
                        fragment.binding!!.progressIndicator.visibility = View.GONE
                        fragment.binding!!.pausedIcon.visibility = View.VISIBLE
                        // Same percentage rule as the downloading case, using the paused strings.
                        fragment.binding!!.statusText.text = if (download!!.percentDownloaded != C.PERCENTAGE_UNSET) {
                            fragment.getString(R.string.download_paused).format(download.percentDownloaded)
                        } else {
                            fragment.getString(R.string.download_paused_indeterminate)
                        }
                    }

                    Download.STATE_COMPLETED -> {
                        fragment.binding!!.completedIcon.visibility = View.VISIBLE
                        fragment.binding!!.progressIndicator.visibility = View.GONE
                        fragment.binding!!.pausedIcon.visibility = View.GONE
                        fragment.binding!!.statusText.text =
                            fragment.getString(androidx.media3.exoplayer.R.string.exo_download_completed)
                    }

                    else -> {
                        // States not listed here, such as STATE_RESTARTING, keep the previous
                        // status text, while the icons are still hidden below.
                        when (download?.state) {
                            Download.STATE_QUEUED -> fragment.binding!!.statusText.text =
                                fragment.getString(R.string.download_is_pending)

                            Download.STATE_FAILED -> fragment.binding!!.statusText.text =
                                fragment.getString(androidx.media3.exoplayer.R.string.exo_download_failed)

                            Download.STATE_REMOVING -> fragment.binding!!.statusText.text =
                                fragment.getString(androidx.media3.exoplayer.R.string.exo_download_removing)
                        }
                        fragment.binding!!.pausedIcon.visibility = View.GONE
                        fragment.binding!!.progressIndicator.visibility = View.GONE
                        fragment.binding!!.completedIcon.visibility = View.GONE
                    }
                }
            }
        }
    }
}
