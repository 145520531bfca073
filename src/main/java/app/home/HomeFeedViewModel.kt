package app.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.util.performSuspending
import app.container.AppContainer
import app.model.Progress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeFeedViewModel(application: Application) : AndroidViewModel(application) {

    val exposureCounter = AppContainer.appHelper.getInstance().postDatabase.getFeedDao()

    /**
     * Adds a user action ([actionType]: 1 an article opened, 2 a share, 3 a comment) at
     * [timestamp] to the actions log, on the IO dispatcher inside viewModelScope.
     */
    fun logAction(actionType: Int, timestamp: Long) {
        val entry = Progress()
        entry.percent = actionType
        entry.elapsedMillis = timestamp
        viewModelScope.launch(Dispatchers.IO) {
            performSuspending(exposureCounter.database, false, true) { exposureCounter.converter.insert(it, entry) }
        }
    }
}
