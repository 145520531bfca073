/*
 * Only writes into preferences the caller is already editing; the change is committed by the
 * surrounding DataStore edit block.
 */
package app.background

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * Sets one of the boolean flags of [AppSettings], chosen by [flagIndex].
 */
fun SetPreferenceFlagAction(flagIndex: Int, mutablePreferences: MutablePreferences, enabled: Boolean) {
    // Indexes 0 to 2 each pick their own key, and every other value falls to useDevServerKey, so 7
    // or -1 sets the dev server flag.
    val key: Preferences.Key<Boolean> = when (flagIndex) {
        0 -> AppSettings.displayWhatsNewKey
        1 -> AppSettings.developerOptionsKey
        2 -> AppSettings.useDevHomePageKey
        else -> AppSettings.useDevServerKey
    }
    mutablePreferences.set(key, enabled)
}
