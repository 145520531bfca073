/*
 * Writes the accepted mute map to the local term store on the IO dispatcher. Back on the caller's
 * context, it reports Success with the same map and then sets isUpdated to true.
 */
package notifications

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MuteStatusUpdateCoroutine(
    private val viewModel: NotificationSettingsViewModel,
    private val muteStatus: Map<Long, Boolean>,
    private val callback: ResultCallback<Map<Long, Boolean>>
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            viewModel.repository.updateNotificationTermList(muteStatus)
        }
        callback.onResult(Result.Success(muteStatus))
        // postValue is used so the flag can be set from a thread other than the main thread.
        viewModel.isUpdated.postValue(true)
    }
}
