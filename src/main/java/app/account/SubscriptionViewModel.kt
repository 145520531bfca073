package app.account

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.d1_2
import androidx.lifecycle.k1_2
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
    val scope = k1_2.a(d1_2.b(settings.accountFlow))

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
