/*
 * Exposes the analytics tracker and a history LiveData, both taken from the shared app container.
 */
package history

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.container.AppContainer
import app.repository.AccountDispatchFunction
import app.rentals.DispatchLambda
import androidx.lifecycle.switchMap

class HistoryViewModel(application: Application) : AndroidViewModel(application) {

       private val helper = AppContainer.appHelper

       val analyticsTracker = helper.getInstance().consentState

        private val container = helper.getInstance()

        val trackingRepository = container.contentRepository
        val preferences = trackingRepository.bookmarkDao

        /**
         * Room re-runs the given function whenever the accounts table is invalidated. switchMap
         * then swaps the exposed list over to each newly mapped LiveData.
         */
        val historyLiveData = container.syncRepository.accountDao.database.invalidationTracker.createLiveData(arrayOf("accounts"), false, AccountDispatchFunction(25)).switchMap { DispatchLambda(this, 27)(it) as LiveData<List<Any?>> }
}
