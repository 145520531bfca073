// Kinds 0, 2, 3, 6 of DeferredActionTask: code from another version of the app (its Uri task,
// periodic and polling view models, audio list download states); no app code creates these kinds.
// Kept outside the build for good (README).
package app.analytics

import android.net.Uri
import androidx.media3.exoplayer.offline.Download
import app.signup.PeriodicTaskBlock
import app.player.PlayerUtils
import app.download.DownloadInfo
import app.audio.PeriodicViewModel
import kotlin.math.roundToInt
import app.player2.PollingViewModel
import app.podcast.AudioListViewModel

private fun otherVersions(kind: Int, target: Any?, arg: Any?): Any? = when (kind) {
            0 -> {
                TaskRunner.execute(
                    UriTaskBlock(
                        0,
                        target as Uri,
                        this,
                    )
                )
            }

            2 -> {
                val viewModel = target as PeriodicViewModel

                val scope = viewModel.viewModelScope

                CoroutineLauncher.launch(
                    scope,
                    null,
                    null,
                    PeriodicTaskBlock(6, viewModel, null),
                    3
                )
            }

            3 -> {
                val viewModel = target as PollingViewModel
                val scope = viewModel.viewModelScope
                CoroutineLauncher.launch(
                    scope,
                    null,
                    null,
                    PeriodicTaskBlock(7, viewModel, null),
                    3
                )
            }

            6 -> {
                // collect the download state of each post's featured audio
                val map: MutableMap<String, DownloadInfo> = LinkedHashMap()

                val t = target as AudioListViewModel

                val iterator = t.posts.iterator()

                while (iterator.hasNext()) {
                    val next = iterator.next()

                    // Posts with no download get a default DownloadInfo.
                    val downloadManager = PlayerUtils.getDownloadManager(t.e())

                    val download: Download? =
                        downloadManager.downloadIndex.getDownload(next.getFeaturedAudioUrl())

                    val status =
                        if (download == null) DownloadInfo() else DownloadInfo(
                            true,
                            download.request.id,
                            download.percentDownloaded.roundToInt(),
                            download.state
                        )

                    // Posts with the same id overwrite each other, and the last one wins.
                    map[next.id()] = status
                }

                val states = t.downloadStates

                // The whole map is published once, after every post has been read.
                states.j(null, map)
            }

            else -> null
}
