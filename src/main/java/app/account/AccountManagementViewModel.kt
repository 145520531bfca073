/*
 * Holds the account screen's live state: a sign-in flag recomputed by a device check whenever a
 * new account arrives, a signed-in state, and the latest account deletion result.
 */
package app.account

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.repository.AccountRepository
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.auth.DeleteUserResponse
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class AccountManagementViewModel(
    application: Application
) : AndroidViewModel(application) {

    val repository = AccountRepository.getInstance()

    val isSignedIn = MediatorLiveData(false)
    /**
     * Starts false, and observers are notified only when the value changes.
     */
    val isSignedInLive = isSignedIn.distinctUntilChanged()

    val _signedInState = MutableLiveData<EtSignedInModal.SignedInState>()
    val signedInStateLive = _signedInState.distinctUntilChanged()

    /**
     * The outcome of the last account deletion; the delete dialog sets Loading before the request.
     */
    val deleteAccountResult = MutableLiveData<Result<DeleteUserResponse>>()

    /**
     * postValue allows this to run off the main thread; the result is published after the
     * repository call returns.
     */
    suspend fun deleteAccount(username: String, authToken: String) {
        deleteAccountResult.postValue(repository.deleteAccount(username, authToken))
    }

    init {
        // Checks the sign-up device again each time the account changes
        val accountLive = repository.accountFlow.filterNotNull().asLiveData().distinctUntilChanged()
        isSignedIn.addSource(accountLive) { account ->
            viewModelScope.launch { SignUpDeviceCheck(this@AccountManagementViewModel, account) }
        }
    }
}
