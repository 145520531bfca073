/*
 * Builds Media3 helpers from app-wide singletons: a cache-backed data source factory, the shared
 * download manager, and the media item of a stored download looked up by URL.
 */
package app.player

import android.app.Application
import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.DownloadManager
import app.download.CacheSingleton
import app.download.DownloadManagerSingleton

object PlayerUtils {

    @UnstableApi
    fun createCacheDataSourceFactory(context: Application): CacheDataSource.Factory {
        val dataSourceFactory = CacheDataSource.Factory()
        dataSourceFactory.setCache(CacheSingleton.cacheProvider.get(context))
        dataSourceFactory.setUpstreamDataSourceFactory(PlayerHolder.upstreamFactory.value)
        // A null write sink factory leaves the cache read-only, so playback through this factory
        // reads cached data but never adds to it.
        dataSourceFactory.setCacheWriteDataSinkFactory(null)

        return dataSourceFactory
    }

    @UnstableApi
    fun getDownloadManager(context: Context): DownloadManager {
        return DownloadManagerSingleton.downloadManagerProvider.get(context)
    }

    @UnstableApi
    fun getDownloadedMediaItem(context: Application, videoUrl: String) : MediaItem? {
        // The URL serves as the download id, and a URL with no stored download gives null.
        return getDownloadManager(context).downloadIndex.getDownload(videoUrl)?.request?.toMediaItem()
    }
}
