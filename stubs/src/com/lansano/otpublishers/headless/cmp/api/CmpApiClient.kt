/*
 * Stand-in for the consent SDK's CMP API client (com.lansano.otpublishers.headless.cmp.api
 * .CmpApiClient), part of the SDK core that is outside code: it posts a consent log, the request
 * body with the consent data set on the client, as JSON and waits for the answer. The client goes
 * through the app's server setting (app.container.ServerOverride).
 */
package com.lansano.otpublishers.headless.cmp.api

import android.content.Context
import app.container.ServerOverride
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import retrofit2.Response

class CmpApiClient(private val context: Context) {
    // Called by the consent sync
    @JvmField var consent: String? = null
    @JvmField var consentString: String? = null
    @JvmField var gppString: String? = null
    @JvmField var additionalConsent: String? = null

    /** Posts [body] with the consent data to [url]; the answer's text as the body of a success, else its error body. */
    fun postConsent(url: String, body: String): Response<String>? {
        val payload = JSONObject(body)
        consent?.let { payload.put("consent", it) }
        consentString?.let { payload.put("consentString", it) }
        gppString?.let { payload.put("gppString", it) }
        additionalConsent?.let { payload.put("additionalConsent", it) }
        val request = Request.Builder().url(url)
            .post(payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        val raw = client.newCall(request).execute()
        val text = raw.body?.string().orEmpty()
        return if (raw.isSuccessful) Response.success(text, raw)
        else Response.error(text.toResponseBody("application/json".toMediaType()), raw)
    }

    private companion object {
        val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(ServerOverride).build()
    }
}
