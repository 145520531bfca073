/*
 * Applies a choice from one of the settings dialogs: id 0 for the theme dialog, and any other id
 * for the feed playback dialog. Both branches first store the index in the shared IntStateHolder,
 * which the settings screen reads, then apply the matching mode.
 */
package app.homesettings

import android.app.UiModeManager
import android.os.Build
import app.appearance.NightModes
import app.runtime.IntStateHolder
import app.runtime.IntStateSource

class ThemeModeCallback(
    val fragment: HomeSettingsFragment,
    val option: IntStateSource,
    val id: Int
) : Function1<Any?, Any?> {

    /**
     * Indices other than 0, 1 and 2 only update the holder.
     */
    override fun invoke(p1: Any?): Any? {
        val index = p1 as Int
        when (id) {
            0 -> {
                (option as IntStateHolder).setCurrent(index)
                // Light, dark, then system (API 29+) or battery-saver driven night mode.
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            if (Build.VERSION.SDK_INT >= 29) {
                                NightModes.setDefault(-1)
                                fragment.mPrefs.setThemeMode(-1)
                            } else {
                                NightModes.setDefault(3)
                                fragment.mPrefs.setThemeMode(3)
                            }
                            // For index 2 the bars follow the system: they are light unless
                            // UiModeManager reports MODE_NIGHT_YES (2), and a missing context or
                            // service also gives light bars.
                            val systemService = fragment.context?.getSystemService("uimode")
                            val manager = systemService as? UiModeManager
                            fragment.setLightSystemBars(!(manager != null && manager.nightMode == 2))
                        }
                    } else {
                        NightModes.setDefault(2)
                        fragment.mPrefs.setThemeMode(2)
                        fragment.setLightSystemBars(false)
                    }
                } else {
                    NightModes.setDefault(1)
                    fragment.mPrefs.setThemeMode(1)
                    fragment.setLightSystemBars(true)
                }
                return Unit
            }
            else -> {
                (option as IntStateHolder).setCurrent(index)
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            // The playback value is index + 1: 0 gives 1, 1 gives 2 and 2 gives 3.
                            fragment.videoListConfig.setFeedPlayback(3)
                        }
                    } else {
                        fragment.videoListConfig.setFeedPlayback(2)
                    }
                } else {
                    fragment.videoListConfig.setFeedPlayback(1)
                }
                return Unit
            }
        }
    }
}
