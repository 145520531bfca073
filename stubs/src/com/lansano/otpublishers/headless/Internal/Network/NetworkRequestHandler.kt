/*
 * Stand-in for the consent SDK's network request handler, part of the SDK core that is outside
 * code: it holds the context and the URL that the consent (OTT) data is downloaded from.
 */
package com.lansano.otpublishers.headless.Internal.Network

import android.content.Context

class NetworkRequestHandler(@JvmField val a: Context) {
    @JvmField var b: String? = null

    /** Sends payload as JSON to url off the calling thread, POST for method 1; a failure is dropped. */
    fun c(method: Int, url: String, payload: String) {
        Thread {
            try {
                val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
                connection.requestMethod = if (method == 1) "POST" else "GET"
                if (method == 1) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(payload.toByteArray()) }
                }
                connection.responseCode
                connection.disconnect()
            } catch (e: java.io.IOException) {
                // consent logging is best effort
            }
        }.start()
    }
}
