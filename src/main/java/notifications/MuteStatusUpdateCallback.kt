/*
 * Handles the server's reply to the notification-setting upload and clears isLoading on both
 * paths. A reply counts as a success only if the HTTP status is successful and the body's status
 * is "ok". On success it launches MuteStatusUpdateCoroutine in the view model's appScope, which
 * stores the map. Any other outcome sets the error flags and reports Result.Error to the callback.
 */
package notifications

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback
import com.lorlevex.news.server.json.social.UploadAPNSettingResponse
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class MuteStatusUpdateCallback(
    private val viewModel: NotificationSettingsViewModel,
    private val callback: ResultCallback<Map<Long, Boolean>>,
    private val muteStatus: Map<Long, Boolean>
) :
    Callback<UploadAPNSettingResponse> {
    override fun onFailure(call: Call<UploadAPNSettingResponse>, t: Throwable) {
        viewModel.isLoading.value = false
        viewModel.errorMessage.value = t.message
        viewModel.hasError.value = true
        callback.onResult(Result.Error())
    }

    override fun onResponse(call: Call<UploadAPNSettingResponse>, response: Response<UploadAPNSettingResponse>) {
        viewModel.isLoading.value = false
        // A successful HTTP reply whose body is missing or has another status still goes to the
        // error branch.
        if (response.raw().isSuccessful && response.body()?.status == "ok") {
            // Update muted status in DB
            viewModel.appScope.launch {
                MuteStatusUpdateCoroutine(viewModel, muteStatus, callback).invoke()
            }
        } else {

            viewModel.hasError.value = true
            callback.onResult(Result.Error())
            try {
                // A missing error body gives the fallback text.
                val error = response.errorBody()?.string() ?: "unknown error"
                viewModel.errorMessage.value = error
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
