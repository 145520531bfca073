package app.dispatch2

import android.content.SharedPreferences
import android.text.Spanned
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.text.HtmlCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Deferred
import org.json.JSONObject

/**
 * Text helpers shared by the feeds, the article reader and the consent screens, plus the audio
 * player that the in-app player and the text-to-speech service share. Subclasses (results and
 * small value types) use it as a plain base type.
 */
open class HtmlUtils {
    companion object {
        /** The player of the audio screen; the text-to-speech service reuses it when set. */
        @JvmStatic
        var player: Player? = null

        /** The same player, under the name the text-to-speech service reads and writes. */
        @JvmStatic
        var sharedPlayer: Player?
            get() = player
            set(value) {
                player = value
            }

        /** The item the audio screen plays now, or null when nothing is loaded. */
        @JvmStatic
        var mediaItem: MediaItem? = null

        /** Turns a post title, excerpt or message written in HTML into styled text; null gives "". */
        @JvmStatic
        fun fromHtml(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        @JvmStatic
        fun parseHtml(html: String?): Spanned = fromHtml(html)

        @JvmStatic
        fun format(html: String?): Spanned = fromHtml(html)

        @JvmStatic
        fun parseTitle(html: String?): Spanned = fromHtml(html)

        @JvmStatic
        fun toPlainText(html: String?): Spanned = fromHtml(html)

        @JvmStatic
        fun stripTags(html: String?): Spanned = fromHtml(html)

        @JvmStatic
        fun stripHtml(html: String?): Spanned = fromHtml(html)

        /** The text of [html] without its tags and without leading or trailing blanks. */
        @JvmStatic
        fun trim(html: String?): CharSequence = fromHtml(html).trim()

        /** True only for "true" in any case, as the consent settings store their flags. */
        @JvmStatic
        fun isTrue(value: String?): Boolean = java.lang.Boolean.parseBoolean(value)

        @JvmStatic
        fun parseBoolean(value: String?): Boolean = isTrue(value)

        /** Saves [json] as text under [key] and applies the edit. */
        @JvmStatic
        fun putJson(json: JSONObject, editor: SharedPreferences.Editor, key: String) {
            editor.putString(key, json.toString()).apply()
        }

        /** A future that completes with the result of [deferred], fails with its error and is cancelled with it. */
        @JvmStatic
        fun <T> toListenableFuture(deferred: Deferred<T>): ListenableFuture<T> =
            CallbackToFutureAdapter.getFuture { completer ->
                completer.addCancellationListener({ deferred.cancel() }, Runnable::run)
                deferred.invokeOnCompletion { error ->
                    when (error) {
                        null -> completer.set(deferred.getCompleted())
                        is kotlinx.coroutines.CancellationException -> completer.setCancelled()
                        else -> completer.setException(error)
                    }
                }
                "toListenableFuture"
            }
    }
}
