// Kind 1 of SuspendTaskLambda (its branch and invoke1): a second copy of the consent SDK's own code
// (its preference-center and vendor-list fetch) that the SDK on the class path holds; no app code
// creates this kind. Kept outside the build for good (README).
package app.analytics

import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.authenticatedconsent.b_2
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.cmp.api.o_2
import com.lansano.otpublishers.headless.cmp.c_2
import org.json.JSONObject

private fun libraryCopies(kind: Int, scope: Any?, arg: Any?): Any? = when (kind) {
            1 -> { invoke1(scope) }
            else -> null
}

    suspend fun invoke1(scope: CoroutineScope): String {
        val sdk = this.third as OTPublishersHeadlessSDK
        val context = (this.second as b_2).b
        val jsonData = this.first as String

        // pick the OneTrust endpoint by the requested data type
        val response: Any? = if (jsonData.equals("PC", ignoreCase = true)) {
            val endPoint = c_2.d("", "https://mobile-data.onetrust.io/cfw/cmp/v1/preferences")
            val data = o_2(context).e(endPoint, sdk)
            OTLogger.c(3, "PC", "PC data: $data")
            data
        } else if (jsonData.equals("VL", ignoreCase = true)) {
            val endPoint = c_2.d("", "https://mobile-data.onetrust.io/cfw/cmp/v1/vendors")
            val data = o_2(context).i(endPoint, sdk)
            OTLogger.c(3, "VL", "VL data:$data")
            data
        } else {
            null to null
        }

        // The result stays empty when there is no response, its text is empty, or the key is
        // absent, since opt returns null for a missing key.
        var str = ""
        if (response != null) {
            val text = response.toString()
            if (text.isNotEmpty()) {
                // Text that is not a JSON object makes JSONObject throw JSONException, which
                // reaches the caller.
                val json = JSONObject(response.toString())
                OTLogger.c(3, "data", "json data : " + json.opt(jsonData))
                val value = json.opt(jsonData)
                if (value != null) {
                    str = value.toString()
                }
            }
        }
        return str
    }

