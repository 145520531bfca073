package app.background

import androidx.datastore.preferences.core.edit

/**
 * Writes one of the boolean flags of [AppSettings] to the developer options store, where AppSettings
 * reads them.
 */
suspend fun SetPreferenceFlagLauncher(flagIndex: Int, store: AppSettings, enabled: Boolean) {
    val ds = store.developerOptionsStore
    // DataStore applies this edit as one atomic read-modify-write transaction.
    ds.edit { mutablePreferences ->
        SetPreferenceFlagAction(flagIndex, mutablePreferences, enabled)
    }
}
