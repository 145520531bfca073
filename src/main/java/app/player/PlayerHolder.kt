package app.player

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer

/**
 * The one shared player of the app, kept across activity recreation, the activity that its
 * playback notification opens, and the network source that playback, caching and downloads read
 * from.
 */
object PlayerHolder {
    var player: ExoPlayer? = null

    var activityClass: Class<*> = com.alsavio.custom.VideoActivity::class.java

    val upstreamFactory: Lazy<DataSource.Factory> = lazy { DefaultHttpDataSource.Factory() }
}
