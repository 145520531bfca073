package app.background

import app.repository.NewsRepository
import com.lorlevex.news.server.json.social.UploadAPNSettingResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import util.Logger2

/**
 * The answer to TaskRunnable kind 27's FCM token upload. A reply with status "ok" marks the token
 * as uploaded (the flag that MyFirebaseMessagingService.onNewToken clears before a new upload).
 */
class TokenUploadCallback(private val repository: NewsRepository) : Callback<UploadAPNSettingResponse> {
    override fun onResponse(call: Call<UploadAPNSettingResponse>, response: Response<UploadAPNSettingResponse>) {
        val uploaded = response.isSuccessful && response.body()?.status == "ok"
        Logger2.logLine("n2", "uploadFCMToken(): uploaded: " + uploaded)
        if (uploaded) {
            repository.preferences.prefs.edit().putBoolean("fcm_token_uploaded_v3", true).apply()
        }
    }

    override fun onFailure(call: Call<UploadAPNSettingResponse>, t: Throwable) {
        Logger2.logLine("n2", "uploadFCMToken(): failed: " + t.message)
    }
}
