/*
 * Holds an optional Uri and a loading flag, starting false, for the bug-report screen.
 */
package app.homesettings

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.container.AppContainer

class ReportBugViewModel(application: Application) : AndroidViewModel(application) {
    var uri: Uri? = null
    val loading = MutableLiveData(false)

    init {
        AppContainer.appHelper.getInstance()
    }

}
