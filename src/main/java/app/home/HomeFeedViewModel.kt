package app.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.container.AppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loader.LoadFeedCoroutine

class HomeFeedViewModel(application: Application) : AndroidViewModel(application) {

    val exposureCounter = AppContainer.appHelper.getInstance().postDatabase.getFeedDao()

    fun loadFeed(n: Int, n2: Long) {
        // Runs on the IO dispatcher inside viewModelScope, so loading stops when the view model is
        // cleared.
        viewModelScope.launch(Dispatchers.IO, block = LoadFeedCoroutine(n, n2, this, null))
    }
}
