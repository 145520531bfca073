package app.download

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.DownloadManager
import app.player.PlayerHolder
import java.util.concurrent.Executors

/** The one download manager, storing into the media cache from the shared network source. */
@UnstableApi
object DownloadManagerSingleton {
    val downloadManagerProvider = LazyHolder { context ->
        DownloadManager(
            context,
            DatabaseFactory.DATABASE_FACTORY(context),
            CacheSingleton.cacheProvider.get(context),
            PlayerHolder.upstreamFactory.value,
            Executors.newFixedThreadPool(6)
        )
    }
}
