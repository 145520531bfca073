package androidx.fragment.app

import androidx.media3.common.Player
import app.background.AppPreferences
import app.feed.PlayablePost
import app.ui.videoplayer.VideoViewHolder

/**
 * Small tasks of three values; [kind] picks the body. Kind 17: stores the boolean [value] under
 * [key] (the settings screen's audio autoplay switch), run on the preferences executor. Kind 24:
 * after a video row stopped being the current one, its player [value] is listened to again, at
 * the volume last chosen, while the host still takes the row's post [key].
 */
class KeyValueTask(private val owner: Any, private val key: Any?, private val value: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            17 -> (owner as AppPreferences).prefs.edit().putBoolean(key as String, value as Boolean).apply()
            24 -> {
                val holder = owner as VideoViewHolder
                val player = value as Player?
                if (holder.host.shouldConsumeTap(key as PlayablePost?, holder.muted) && player != null) {
                    player.volume = holder.settings.scrollFraction
                    player.addListener(holder)
                }
            }
        }
    }
}
