package app.download

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/** The media cache that downloads are written to and offline playback reads from. */
@UnstableApi
object CacheSingleton {
    val cacheProvider = LazyHolder { context ->
        SimpleCache(
            File(context.getExternalFilesDir(null) ?: context.filesDir, "downloads"),
            NoOpCacheEvictor(),
            DatabaseFactory.DATABASE_FACTORY(context)
        )
    }
}
