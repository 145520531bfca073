package app.player2

import android.text.TextUtils
import androidx.lifecycle.n0_2
import androidx.lifecycle.o0_2
import androidx.lifecycle.t0_2
import app.background.AppPreferences
import app.ui.FunctionObserver
import com.lorlevex.news.MainApplication

class PlaybackSettingsViewModel(context: MainApplication, sharedPrefs: AppPreferences) {

    val sharedPrefs = sharedPrefs
    var hasFocus = true

    // Inputs of the autoplay decision
    val autoplayEnabled = o0_2(false)
    val pagePosition = o0_2(0)
    val isFullscreen = o0_2(false)
    val isMuted = o0_2(false)

    /**
     * Defaults to 1, which shouldAutoplay never autoplays. Setting 2 needs position 2 or more;
     * setting 3 needs any position past 0.
     */
    val playbackSetting = o0_2(1)
    var hasSubtitles = false
    var scrollFraction: Float = 0f

    // Recomputed whenever one of the inputs changes
    val combinedState = n0_2<Boolean>()

    init {
        // Observe dependencies to trigger autoplay logic
        combinedState.m(autoplayEnabled, FunctionObserver(26, PlaybackStateObserver(this, 0)))
        combinedState.m(pagePosition, FunctionObserver(26, PlaybackStateObserver(this, 1)))
        combinedState.m(playbackSetting, FunctionObserver(26, PlaybackStateObserver(this, 2)))
        combinedState.m(isFullscreen, FunctionObserver(26, PlaybackStateObserver(this, 3)))
        combinedState.m(isMuted, FunctionObserver(26, PlaybackStateObserver(this, 4)))
        // Observer id 5 copies every combinedState result into hasFocus.
        combinedState.e(
            /* lifecycleOwner = */ t0_2.i,
            /* observer = */ FunctionObserver(26, PlaybackStateObserver(this, 5))
        )

        // Load initial settings
        playbackSetting.l(sharedPrefs.prefs.getInt("pref_playback_in_feed_videos", 1))
        // Subtitles count as present only when PREFERRED_SUBTITLE is stored and non-empty.
        hasSubtitles = !TextUtils.isEmpty(sharedPrefs.prefs.getString("PREFERRED_SUBTITLE", null))
    }

    fun setPlaybackSetting(setting: Int) {
        playbackSetting.l(setting)
        sharedPrefs.saveInBackground(setting, "pref_playback_in_feed_videos")
    }

    companion object {
        @JvmStatic
        fun shouldAutoplay(autoplayEnabled: Boolean, pagePosition: Int, playbackSetting: Int, isFullscreen: Boolean, isMuted: Boolean): Boolean {
            // Order matters: autoplayEnabled, fullscreen and mute each return false before the
            // setting is checked. Example: setting 2 at position 1 gives false, and at position 2
            // gives true.
            return when {
                autoplayEnabled -> false
                isFullscreen -> false // Don't autoplay in fullscreen mode
                isMuted -> false // Don't autoplay if muted
                playbackSetting == 2 -> pagePosition >= 2
                playbackSetting == 3 -> pagePosition > 0
                else -> false
            }
        }
    }
}
