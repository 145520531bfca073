package app.container

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The setting that points the app's servers at another address: when the system property
 * `news.server.url` names one (the replacement server on this machine, for the start and the
 * tests), every request goes there, with its path and query, and names the host it was meant for
 * in its Host header. Without the setting, requests go where the code sends them.
 */
object ServerOverride : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val target = System.getProperty("news.server.url")?.toHttpUrlOrNull() ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        return chain.proceed(request.newBuilder().url(url).header("Host", request.url.host).build())
    }
}
