/*
 * Rewrites the cache policy of each outgoing request, based on a connectivity check made at that
 * moment, before passing the request down the chain. With FORCE_CACHE, OkHttp answers with a 504
 * when no cached copy exists.
 */
package com.lorlevex.news.server.interceptor

import android.content.Context

import app.util2.AppUtils

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class NetworkConnectionInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Serve from cache while offline, otherwise always hit the network
        val request = if (!AppUtils.hasInternetConnection(context)) {
            chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        } else {
            chain.request().newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build()
        }
        return chain.proceed(request)
    }

}
