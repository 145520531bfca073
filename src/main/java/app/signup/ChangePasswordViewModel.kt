package app.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.AccountRepository
import com.lorlevex.news.server.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Sends a new password for ChangePasswordFragment and posts the server's answer to
 * [changePasswordResult].
 */
class ChangePasswordViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AccountRepository.getInstance()
    val scope = viewModelScope
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
    val changePasswordResult = MutableLiveData<Result<*>>()

    /**
     * Kind 0 changes the signed-in user's password (the repository sends the user's auth token);
     * any other kind sets it with the emailed reset token.
     */
    suspend fun submitPasswordChange(kind: Int, newPassword: String, token: String) {
        val result = if (kind == 0) {
            repository.changePassword(newPassword, newPassword)
        } else {
            repository.resetPassword(newPassword, token)
        }
        changePasswordResult.postValue(result)
    }
}
