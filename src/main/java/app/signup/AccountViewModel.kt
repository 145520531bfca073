/*
 * Exposes a region state starting at RegionState.IDLE and a nullable error message starting at
 * null as read-only StateFlows, each backed by a private mutable flow, and builds an
 * AuthCodeHandler from the application.
 */
package app.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.util2.AuthCodeHandler

class AccountViewModel(application: Application) : AndroidViewModel(application) {

    private val userStore: AuthCodeHandler = AuthCodeHandler(application)

    private val _regionState = MutableStateFlow<RegionState>(RegionState.IDLE)
    val regionState: StateFlow<RegionState> = _regionState.asStateFlow()

    private val _errorState = MutableStateFlow<String?>(null)
    val errorState: StateFlow<String?> = _errorState.asStateFlow()

}
