package app.background

import androidx.datastore.preferences.core.edit

/**
 * Writes one of the boolean flags of [AppSettings] to its DataStore.
 */
suspend fun SetPreferenceFlagLauncher(flagIndex: Int, store: AppSettings, enabled: Boolean) {
    val ds = store.settingsStore
    // DataStore applies this edit as one atomic read-modify-write transaction.
    ds.edit { mutablePreferences ->
        SetPreferenceFlagAction(flagIndex, mutablePreferences, enabled)
    }
}
