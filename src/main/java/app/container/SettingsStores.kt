package app.container

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's settings, such as the last version whose news was seen. */
val Context.settingsStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/** The developer flags: developer options, dev server, dev home page, what's new. */
val Context.developerOptionsStore: DataStore<Preferences> by preferencesDataStore(name = "developer_options")
