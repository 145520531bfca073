/*
 * Runs a name update off the UI thread. saveName wraps its arguments in SaveNameLambda and
 * launches it on scope with dispatcher. The lambda then reports the repository's reply through
 * updateResult to result.
 */
package app.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.container.DefaultCacheHolder
import app.container.DefaultLevelHolder
import app.repository.AccountRepository
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.GenericResponse
import kotlinx.coroutines.launch
import java.util.regex.Pattern

class EditNameViewModel (application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * The whole string must match 1 to 50 ASCII letters or digits: "Anna" passes, while "Anne
         * Marie" or "" fails.
         */
        val NAME_PATTERN: Pattern = Pattern.compile("[A-Za-z0-9]{1,50}")
    }

    val repository = AccountRepository.getInstance()
    val dispatcher = DefaultLevelHolder.defaultLevel
    private val scope = DefaultCacheHolder.defaultCache

    private val mutableResult = MutableLiveData<Result<GenericResponse>>()
    val result: LiveData<Result<GenericResponse>> = mutableResult

    fun updateResult(response: Result<GenericResponse>) {
        // postValue can be called off the main thread, which is where the lambda runs.
        mutableResult.postValue(response)
    }

    internal fun saveName(firstName: String, lastName: String, authToken: String, accountId: Long) {
        val lambda = SaveNameLambda(this,firstName,lastName,authToken, accountId)
        scope.launch(dispatcher) { lambda() }
    }

}
