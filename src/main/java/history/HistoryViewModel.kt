package history

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.k1_2
import app.container.AppContainer
import app.repository.AccountDispatchFunction
import app.rentals.DispatchLambda

class HistoryViewModel(application: Application) : AndroidViewModel(application) {

       private val helper = AppContainer.appHelper

       val analyticsTracker = helper.getInstance().consentState

        private val container = helper.getInstance()

        val trackingRepository = container.contentRepository
        val preferences = trackingRepository.bookmarkDao

        /**
         * Invalidation-tracker LiveData re-emits whenever the "accounts" table changes, so the
         * history list follows database writes.
         */
        val historyLiveData = k1_2.c(container.syncRepository.accountDao.database.invalidationTracker.createLiveData(arrayOf("accounts"), false, AccountDispatchFunction(25)), DispatchLambda(this, 27))
}
