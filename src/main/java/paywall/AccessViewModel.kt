/*
 * Exposes as LiveData whether the signed-in user has access. An unpinned account means no access.
 * For any host other than one specific site the answer is yes, and for that site the repository's
 * checkAccessRule decides. The value starts as false, is shared eagerly in viewModelScope, and
 * reaches observers only when it changes.
 */
package paywall

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.container.AppContainer
import app.repository.AccountRepository
import app.util3.AppUtils
import com.lorlevex.news.server.Result
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.stateIn
import app.pipa.data.PipaRepository

class AccessViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: PipaRepository = AppContainer.appHelper.getInstance().pipaRepository

    val accessState: LiveData<Boolean>

    init {
        val authRepo: AccountRepository =
            AccountRepository.helper.getAccountRepository()
        // accountFlow is deduplicated by isPinned, so other account changes do not rerun the
        // check; the notification state only triggers a rerun, and its value is ignored.
        accessState =
            combine(
                authRepo.userState,
                authRepo.accountFlow.distinctUntilChangedBy { it.isPinned },
                authRepo.notificationState,
            ) { host, user, _ ->
                if (!user.isPinned) {
                    return@combine false
                }
                if (host != "www.newsportal.example") {
                    return@combine true
                }
                val rules =
                    listOf(
                        "FullAccess",
                        "PaidTrial",
                    )
                val bearerHeader = AppUtils.buildBearerHeader(user)
                // Any non-Success result, or a Success whose result field is not true, counts as
                // no access.
                val result = repository.checkAccessRule(bearerHeader, rules)
                when (result) {
                    is Result.Success -> result.data.data?.result == true
                    else -> false
                }
            }.stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                false,
            ).asLiveData()
                .distinctUntilChanged()
    }
}
