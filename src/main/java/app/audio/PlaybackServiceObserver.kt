/*
 * Keeps a media browser connected to TextToSpeechAudioService while the activity is in the
 * background and audio is playing. onCreate builds the session token for that service. onStop
 * connects a browser if HtmlSerializer reports a playing player and none exists yet, and otherwise
 * pauses the player. onStart, and onDestroy when the activity is finishing, disconnect the browser
 * and clear it. As a singleton, browser and sessionToken are shared by every owner this observer
 * is added to.
 */
package app.audio

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.datasource.DataSourceBitmapLoader
import app.dispatch2.security.BitmapLoaderWrapper
import app.holder.BrowserConnection
import app.holder.ConnectTask
import app.holder.PlaybackBrowser
import app.holder.SessionToken
import app.lib.ApkLibraries
import com.lorlevex.news.features.audio.TextToSpeechAudioService
import v5.ThreadUtils

object PlaybackServiceObserver : DefaultLifecycleObserver {

    var browser: PlaybackBrowser? = null
    /**
     * Set only when an Activity's onCreate runs, so onStop reading it for an owner that never got
     * there throws UninitializedPropertyAccessException.
     */
    lateinit var sessionToken: SessionToken

    override fun onCreate(owner: LifecycleOwner) {
        if (owner is Activity) {
            sessionToken = SessionToken(
                owner,
                ComponentName(owner, TextToSpeechAudioService::class.java)
            )
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // A destroy that is not finishing, such as a configuration change, keeps the connection.
        if (owner is Activity && owner.isFinishing) {
            browser?.let {
                BrowserConnection.disconnect(it)
                browser = null
            }
        }
    }

    /**
     * Coming back to the foreground drops the background browser, because playback is then
     * controlled from the activity itself.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (owner is Activity) {
            browser?.let {
                BrowserConnection.disconnect(it)
                browser = null
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        if (app.dispatch2.security.HtmlSerializer.playerInfo != null && app.dispatch2.security.HtmlSerializer.player?.isPlaying == true) {
            // Keep a browser connected to the service while audio plays in the background
            if (owner is Activity && browser == null) {
                val context = owner as Context
                val token = sessionToken
                val connectionHints = Bundle.EMPTY
                val listener = ApkLibraries(23)
                val looper = ThreadUtils.currentLooper()
                val holder = PlaybackBrowser(looper)
                // A bitmap loader is supplied only for a legacy session token; other tokens pass
                // null.
                val bitmapLoader = if (token.impl.isLegacy()) {
                    BitmapLoaderWrapper(DataSourceBitmapLoader(context))
                } else {
                    null
                }
                val connection = BrowserConnection(
                    context,
                    token,
                    connectionHints,
                    listener,
                    looper,
                    holder,
                    bitmapLoader
                )
                // The connect task runs through a handler on the same looper the browser holder
                // was created with.
                ThreadUtils.postOrRun(Handler(looper), ConnectTask(holder, connection, 0))
                // Setting browser right away means a second onStop while still playing skips
                // creating another connection.
                browser = holder
            }
        } else {
            // Going to the background without playback pauses the player instead of keeping a
            // connection.
            app.dispatch2.security.HtmlSerializer.player?.pause()
        }
    }
}
