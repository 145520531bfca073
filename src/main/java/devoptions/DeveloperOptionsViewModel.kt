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
    val settings = AppSettings.getInstance(application)
    /**
     * distinctUntilChanged drops repeated values, so a save echoed back from a switch doesn't
     * re-run its observer.
     */
    val developerOptions = settings.developerOptionsFlow.asLiveData().distinctUntilChanged()
    val useDevServer = settings.useDevServerFlow.asLiveData().distinctUntilChanged()
    val useDevHomePage = settings.useDevHomePageFlow.asLiveData().distinctUntilChanged()
    val displayWhatsNew = settings.whatsNewFlow.asLiveData().distinctUntilChanged()

    /**
     * Saves on the settings scope and dispatcher, not viewModelScope.
     */
    fun updateSetting(newValue: Boolean) {
        settings.scope.launch(settings.dispatcher) {
            settings.saveDeveloperOptions(newValue)
        }
    }
}
