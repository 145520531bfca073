package app.account

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import app.background.AppPreferences
import app.container.AppContainer
import app.repository.AccountManager
import app.repository.AccountRepository
import com.lorlevex.news.server.SubsAPI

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

}
