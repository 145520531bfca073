/*
 * send() puts the interceptor under test ahead of a second interceptor. That second one keeps the
 * request it is handed and answers an empty 200. The test therefore reads the request exactly as
 * the first interceptor left it.
 */
package com.lorlevex.news.server.interceptor

import android.content.Context
import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * What the app's OkHttp client adds to every request: the User-Agent, and cache control that
 * follows the connection.
 */
@RunWith(RobolectricTestRunner::class)
class InterceptorsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun send(interceptor: Interceptor): Request {
        var seen: Request? = null
        OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor { chain ->
            seen = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("".toResponseBody()).build()
        }.build().newCall(Request.Builder().url("https://api.newsportal.example/x").build()).execute().close()
        // execute() runs the chain on the calling thread, so seen is already set here.
        return seen!!
    }

    @Test
    fun userAgentNamesTheAppAndTheDevice() {
        val agent = send(UserAgentInterceptor(context, "news", "3001199")).header("User-Agent")!!
        // The agent is passed as the failure message, so a failing check shows the whole string.
        assertTrue(agent, agent.startsWith("news/3001199 (Android "))
        assertTrue(agent, agent.contains("; Phone; "))
        assertTrue(agent, agent.endsWith(")"))
    }

    @Test
    fun offlineRequestsAskForTheCacheOnly() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no default network and no active network info, the interceptor sees the device as
        // offline.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val request = send(NetworkConnectionInterceptor(context))

        assertEquals(CacheControl.FORCE_CACHE.toString(), request.header("Cache-Control"))
    }
}
