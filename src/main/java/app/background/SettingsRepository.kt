/*
 * Keeps one SettingsRepository per process over the application's settings DataStore, created on
 * the first getInstance call.
 */
package app.background

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.container.settingsStore

/** One repository per process over the application's settings store. */
class SettingsRepository private constructor(val store: DataStore<Preferences>) {

    companion object {
        @Volatile
        private var instance: SettingsRepository? = null

        fun getInstance(context: Context): SettingsRepository =
            instance ?: synchronized(this) {
                // The check is repeated under the lock, and instance is Volatile, so two threads
                // that both see null still create only one repository.
                instance ?: SettingsRepository(context.applicationContext.settingsStore).also { instance = it }
            }
    }
}
