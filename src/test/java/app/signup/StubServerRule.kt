package app.signup

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.container.AppContainer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/**
 * Points a fresh container at the replacement server, on a phone with Wi-Fi (the account screens
 * check for a connection before they send anything).
 */
class StubServerRule : ExternalResource() {
    val server = StubServer()

    override fun before() {
        System.setProperty("news.server.url", server.start())
        AppContainer.instance = null
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    override fun after() {
        System.clearProperty("news.server.url")
        try { server.shutdown() } catch (e: java.io.IOException) {}
    }

    /** Idles the main looper until [done] gives a value, while the server and the databases answer. */
    fun <T> await(done: () -> T?): T? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(25)
        }
        return null
    }
}
