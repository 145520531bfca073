/*
 * Turns each reset request posted to resetRequest into a repository call run on
 * Dispatchers.Default and publishes the call's result through resetState.
 */
package app.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import app.repository.AccountRepository
import kotlinx.coroutines.Dispatchers

class ResetPasswordViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AccountRepository.getInstance()
    val resetRequest = MutableLiveData<ResetPasswordRequest>()

    /**
     * switchMap stops forwarding the previous request's block when a new request arrives, so only
     * the latest result reaches observers.
     */
    val resetState = resetRequest.switchMap {
        liveData(Dispatchers.Default) {
            emit(repository.resetPassword(it))
        }
    }
}
