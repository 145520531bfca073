/*
 * Exposes four boolean settings from AppSettings as LiveData for the developer screen and saves
 * the main toggle in a coroutine.
 */
package devoptions

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import app.background.AppSettings
import kotlinx.coroutines.launch

class DeveloperOptionsViewModel(
    application: Application
) : AndroidViewModel(application) {
    val settings = AppSettings.invoke(application)
    /**
     * distinctUntilChanged skips emissions equal to the last value, so observers only run on real
     * changes.
     */
    val developerOptions = settings.developerOptionsEnabled.asLiveData().distinctUntilChanged()
    val useDevServer = settings.devServerEnabled.asLiveData().distinctUntilChanged()
    val useDevHomePage = settings.devHomePageEnabled.asLiveData().distinctUntilChanged()
    val displayWhatsNew = settings.displayWhatsNew.asLiveData().distinctUntilChanged()

    fun updateSetting(newValue: Boolean) {
        // Launched in settings.appScope, not viewModelScope, so the save isn't cancelled when this
        // ViewModel is cleared.
        settings.appScope.launch(settings.ioDispatcher) {
            settings.saveDeveloperOptions(newValue)
        }
    }
}
