/*
 * Holds the inputs for in-feed video autoplay as LiveData and folds them into the single Boolean
 * combinedState. Each input is a source of the mediator with its own PlaybackStateObserver id, and
 * a change to any of them recomputes shouldAutoplay. The mediator is observed against the process
 * lifecycle, so its sources are followed only while the app is started, and its result is copied
 * into hasFocus. The saved playback setting and whether a preferred subtitle exists are read from
 * preferences at construction.
 */
package app.player2

import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import app.background.AppPreferences
import app.ui.FunctionObserver
import com.lorlevex.news.MainApplication

class PlaybackSettingsViewModel(context: MainApplication, sharedPrefs: AppPreferences) {

    val sharedPrefs = sharedPrefs
    @JvmField
    var hasFocus = true

    // Inputs of the autoplay decision
    val autoplayEnabled = MutableLiveData(false)
    val pagePosition = MutableLiveData(0)
    val isFullscreen = MutableLiveData(false)
    val isMuted = MutableLiveData(false)

    /**
     * Default 1, like the preference fallback; only 2 and 3 can make shouldAutoplay return true.
     */
    val playbackSetting = MutableLiveData(1)
    @JvmField
    var hasSubtitles = false
    var scrollFraction: Float = 0f

    // Recomputed whenever one of the inputs changes
    val combinedState = MediatorLiveData<Boolean>()

    /**
     * Ids 0 to 4 must match the branch for the same input in PlaybackStateObserver; swapping two
     * would feed a value into the wrong parameter.
     */
    init {
        // Observe dependencies to trigger autoplay logic
        combinedState.addSource(autoplayEnabled, FunctionObserver(26, PlaybackStateObserver(this, 0)))
        combinedState.addSource(pagePosition, FunctionObserver(26, PlaybackStateObserver(this, 1)))
        combinedState.addSource(playbackSetting, FunctionObserver(26, PlaybackStateObserver(this, 2)))
        combinedState.addSource(isFullscreen, FunctionObserver(26, PlaybackStateObserver(this, 3)))
        combinedState.addSource(isMuted, FunctionObserver(26, PlaybackStateObserver(this, 4)))
        combinedState.observe(
            /* lifecycleOwner = */ ProcessLifecycleOwner.get(),
            /* observer = */ FunctionObserver(26, PlaybackStateObserver(this, 5))
        )

        // Load initial settings
        playbackSetting.setValue(sharedPrefs.prefs.getInt("pref_playback_in_feed_videos", 1))
        // A missing or empty stored string gives false.
        hasSubtitles = !TextUtils.isEmpty(sharedPrefs.prefs.getString("PREFERRED_SUBTITLE", null))
    }

    /**
     * setValue must be called on the main thread; the LiveData changes at once, while the
     * preference is saved through saveInBackground.
     */
    fun setPlaybackSetting(setting: Int) {
        playbackSetting.setValue(setting)
        sharedPrefs.saveInBackground(setting, "pref_playback_in_feed_videos")
    }

    companion object {
        @JvmStatic
        fun shouldAutoplay(autoplayEnabled: Boolean, pagePosition: Int, playbackSetting: Int, isFullscreen: Boolean, isMuted: Boolean): Boolean {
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
