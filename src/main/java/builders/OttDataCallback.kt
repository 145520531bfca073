package builders

import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Network.NetworkRequestHandler
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stores the downloaded consent (OTT) data where the consent screens read it (OTT_DATA, under the
 * profile's own key when one is given) and tells the listener how the download ended.
 */
class OttDataCallback(
    private val handler: NetworkRequestHandler,
    private val profileId: String?,
    private val listener: OttDownloadListener?,
    private val sdk: OTPublishersHeadlessSDK?
) : Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            OTLogger.c(6, "NetworkRequestHandler", "OTT data download failed: " + response.code())
            listener?.onDownloadFinished(false)
            return
        }
        handler.a.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0).edit()
            .putString(if (profileId.isNullOrEmpty()) "OTT_DATA" else "OTT_DATA_$profileId", body).apply()
        listener?.onDownloadFinished(true)
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        OTLogger.c(6, "NetworkRequestHandler", "OTT data download failed: " + t.message)
        listener?.onDownloadFinished(false)
    }
}
