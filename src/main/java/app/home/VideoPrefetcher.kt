/*
 * Warms the media cache for the next few videos in a post list by running HLS downloads on a
 * three-thread pool. Each prefetchNext call first cancels every earlier download, so only the
 * posts after the latest index are fetched. cancelAll does that cancelling on its own.
 */
package app.home

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.hls.offline.HlsDownloader
import androidx.media3.exoplayer.offline.Downloader
import app.download.CacheSingleton
import app.player.PlayerHolder
import com.lorlevex.news.server.json.golang.Post
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException

class VideoPrefetcher(context: Context) {

    private val cacheDataSourceFactory = CacheDataSource.Factory()
        .setCache(CacheSingleton.cacheProvider.get(context))
        .setUpstreamDataSourceFactory(PlayerHolder.upstreamFactory.value)

    // Thread pool for background downloads
    val executor = Executors.newFixedThreadPool(3)
    private val lock = Any()
    private val downloaders = mutableListOf<Downloader>()

    private val prefetchFutures = mutableListOf<Future<*>>()

    fun prefetchNext(index: Int, posts: List<Post>) {

        // Cancelling first stops downloads queued for an earlier position from competing with the
        // new ones.
        cancelAll()


        // Covers up to three posts after index: index 5 gives 6, 7 and 8, cut short at the end of
        // the list. Posts with empty URLs are skipped.
        for (i in index + 1 until index + 4) {
            if (i >= posts.size) break

            val url = posts[i].videoUrl
            if (url.isEmpty()) continue

            val mediaItem = MediaItem.fromUri(url)
            val task = HlsDownloader(mediaItem, cacheDataSourceFactory)

            // The lock keeps both lists consistent with a cancelAll running on another thread.
            synchronized(lock) {
                downloaders.add(task)
                try {
                    val future = executor.submit(Runnable { task.download(null) })
                    prefetchFutures.add(future)
                } catch (e: RejectedExecutionException) {
                    downloaders.remove(task)
                    return
                }
            }

        }
    }

    fun cancelAll() {
        synchronized(lock) {
            downloaders.forEach { it.cancel() }
            downloaders.clear()
            prefetchFutures.forEach { it.cancel(true) }
            prefetchFutures.clear()
        }
    }
}
