/*
 * Holds what the kind 0 job in EventQueueSuspendLambda reads: the shared AccountRepository and the
 * LiveData that receives its password result, plus a dispatcher and scope taken from app-wide
 * holders.
 */
package app.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineDispatcher as IoDispatcher
import app.container.DefaultCacheHolder
import app.container.DefaultLevelHolder
import app.repository.AccountRepository
import kotlinx.coroutines.CoroutineScope as AppScope

class EventQueueViewModel(application: Application) : AndroidViewModel(application) {
    val repository: AccountRepository = AccountRepository.getInstance()
    val dispatcher: IoDispatcher = DefaultLevelHolder.defaultLevel
    val scope: AppScope = DefaultCacheHolder.defaultCache
    val resultLiveData: MutableLiveData<Any> = MutableLiveData()
    /**
     * result is the same object as resultLiveData, so observers of either see the same posted
     * value.
     */
    val result: MutableLiveData<Any> = resultLiveData
 }
