package app.health

import androidx.lifecycle.ViewModel
import app.repository.AccountManager
import app.social.ApiResponseCallback

/**
 * accountManager is accepted but not stored; only the use case is kept.
 */
class PostEngagementViewModel(
    accountManager: AccountManager,
    private val postEngagementUseCase: ApiResponseCallback
) : ViewModel() {

    init {
        // Created with no initial value and not kept.
        androidx.lifecycle.MutableLiveData<Any?>(null)
    }
}
