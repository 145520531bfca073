package app.account

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import app.background.AppPreferences
import app.container.AppContainer
import app.repository.AccountManager
import app.repository.AccountRepository
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.server.SubsAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Its services come from the AppContainer singleton when the view model is created.
 */
class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {

    val settings = AccountRepository.helper.getInstance()
    val scope = settings.accountFlow.asLiveData().distinctUntilChanged()

    /**
     * The account manager service
     */
    val accountManager: AccountManager

    /**
     *  User settings
     */
    val repository: AppPreferences

    /**
     * The subscriptions service
     */
    val subsApi: SubsAPI

    /**
     * Each service is read once here and then held for the life of the view model.
     */
    init {
        val container = AppContainer.appHelper.getInstance()
        accountManager = container.profileManager
        subsApi = container.subsApi
        repository = container.sharedPrefs
    }

    /** Whether the settings screen's clear-cache confirmation is open. */
    var cacheContentDialogVisible = false
        private set

    /** The clear-cache confirmation was opened, or answered (either way): it is open or closed now. */
    fun setCacheContentDialogVisibility() {
        cacheContentDialogVisible = !cacheContentDialogVisible
    }

    /** Empties the image caches: memory on the calling (main) thread, the disk cache off it. */
    suspend fun clearLocalContentCache() {
        val glide = Glide.get(getApplication())
        glide.clearMemory()
        withContext(Dispatchers.IO) { glide.clearDiskCache() }
    }

    /** What the settings screen tells after the log-out confirmation was answered. */
    var logoutMessageResult = ""
        private set

    fun setLogoutResult(loggedOut: Boolean) {
        logoutMessageResult = getApplication<Application>().getString(if (loggedOut) R.string.logged_out else R.string.logout_cancelled)
    }

}
