package app.analytics

import coroutines.CoroutineLauncher
import app.receivers.PlayerViewRunnable

import android.net.Uri

import androidx.media3.exoplayer.offline.Download

import app.signup.PeriodicTaskBlock

import com.alsavio.custom.SimplePlayerView
import com.google.android.gms.common.api.internal.BasePendingResult

import app.player.PlayerUtils

import app.download.DownloadInfo

import java.util.TimerTask

import app.audio.PeriodicViewModel

import kotlin.math.roundToInt

import app.player2.PollingViewModel

import app.podcast.AudioListViewModel


import app.home.TopNewsFragment

import app.home.feed.TopPostsCoroutine

import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope

/**
 * Each kind casts target to its own type. Kinds 7 and up (TopNewsFragment's refresh timer), and
 * negative kinds, take the else branch.
 */
class DeferredActionTask(val target: Any, val kind: Int) : TimerTask() {
    override fun run() {
        when (kind) {
            0 -> {
                TaskRunner.execute(
                    UriTaskBlock(
                        0,
                        target as Uri,
                        this,
                    )
                )
            }

            // TimerTask.run runs on the timer's own thread, so view work is posted to the view's
            // mainHandler.
            1 -> {
                val playerView = target as SimplePlayerView

                val r = PlayerViewRunnable(playerView, 7)

                playerView.mainHandler.post(r)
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

            4 -> {
                val t = target as qf.s_2
                val client = t.e
                client.F(t.a)
                // The task reposts itself after t.b, so it repeats. If F throws, no repeat is
                // scheduled.
                client.b.postDelayed(this, t.b)
            }

            5 -> {
                val t = target as qf.d_2
                val deque = t.h
                if (!deque.isEmpty()) {
                    // The queued ids are kept for a later run while a result is pending or t.b is
                    // 0.
                    if (t.k == null && t.b != 0L) {
                        val client = t.c
                        val ids = uf.a_2.e(deque)

                        com.google.android.gms.common.internal.Preconditions.checkMainThread("Must be called from the main thread.")
                        val result: BasePendingResult<*> = if (!client.G()) {
                            qf.l.y()
                        } else {
                            val request = qf.o_2(client, ids)
                            qf.l.H(request)
                            request
                        }

                        // t.k is set here, so later runs send nothing while it is non-null.
                        t.k = result

                        result.setResultCallback(qf.x_2(t, 1))
                        // The deque is cleared only after a result exists for these ids.
                        deque.clear()
                    }
                }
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

            else -> {
                val t = target as TopNewsFragment

                val v = t.viewModel

                val scope = v.viewModelScope

                // The timer thread hands the reload of the current section to the main thread,
                // where the view model's LiveData is set.
                CoroutineLauncher.launch(
                    scope,
                    Dispatchers.Main,
                    null,
                    { TopPostsCoroutine(1, v).run(v.sectionType) },
                    2
                )
            }
        }
    }
}
