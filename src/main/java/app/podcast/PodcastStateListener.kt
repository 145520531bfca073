/*
 * Reacts to observed values for a podcast action sheet, with the constructor's type choosing which
 * value it handles. Type 0 stores playback state. Type 1 switches the bookmark flag and the button
 * icon. Any other type treats the value as download info and redraws the download button. The
 * bookmark and download branches read the sheet's binding with a non-null assertion, so they must
 * only run while that binding is set.
 */
package app.podcast

import android.view.View
import androidx.media3.exoplayer.offline.Download
import com.lorlevex.news.R
import app.download.DownloadInfo
import app.model.ArticleState
import app.model.Bookmark
import androidx.media3.exoplayer.R as ExoR

class PodcastStateListener(
    private val target: PodcastActionSheet,
    private val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                target.playbackInfo = value as ArticleState?
            }
            1 -> {
                // A null Bookmark, or one with isBookmarked false, takes the else branch and shows
                // as not bookmarked.
                if ((value as Bookmark?)?.isBookmarked == true) {
                    target.isReady = true
                    target.binding!!.bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_podcast_bookmarked, 0, 0, 0
                    )
                } else {
                    target.isReady = false
                    target.binding!!.bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_podcast_bookmark, 0, 0, 0
                    )
                }
            }
            else -> {
                val downloadInfo = value as DownloadInfo?
                target.downloadStatus = downloadInfo
                // Null download info clears the stored status but leaves the button's text, icon
                // and visibility as they were.
                if (downloadInfo != null) {
                    val binding = target.binding!!
                    binding.downloadButton.visibility = View.VISIBLE
                    if (!downloadInfo.isDownloadExist) {
                        binding.downloadButton.text = target.getText(R.string.pod_cast_download_this_episode)
                        binding.downloadButton.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_audio_download, 0, 0, 0
                        )
                    } else {
                        // Queued, downloading, failed and stopped only change the text and keep
                        // whichever icon was set before; any other state leaves the button
                        // untouched.
                        when (downloadInfo.state) {
                            Download.STATE_QUEUED, Download.STATE_DOWNLOADING -> {
                                binding.downloadButton.text = target.getText(ExoR.string.exo_download_downloading)
                            }
                            Download.STATE_COMPLETED -> {
                                binding.downloadButton.text = target.getText(ExoR.string.exo_download_completed)
                                binding.downloadButton.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_audio_downloaded, 0, 0, 0
                                )
                            }
                            Download.STATE_FAILED -> {
                                binding.downloadButton.text = target.getText(ExoR.string.exo_download_failed)
                            }
                            Download.STATE_STOPPED -> {
                                binding.downloadButton.text = target.getText(ExoR.string.exo_download_paused)
                            }
                        }
                    }
                }
            }
        }
    }
}
