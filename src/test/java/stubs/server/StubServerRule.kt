package stubs.server

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.background.AppPreferences
import app.billing.PurchaseRepository
import app.container.AppContainer
import app.repository.AuthRepository
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Points a fresh container at the replacement server, on a phone with Wi-Fi (the account screens
 * check for a connection before they send anything).
 */
class StubServerRule : ExternalResource() {
    val server = StubServer()

    override fun before() {
        System.setProperty("news.server.url", server.start())
        AppContainer.instance = null
        // ...with its preferences (the paywall meters count there).
        AppPreferences.instance = null
        // A fresh process: the account and purchase repositories are built again on the new container.
        AuthRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PurchaseRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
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

    /** The screen opened above the tabs under [tag], once its view is made. */
    fun shown(activity: HomeActivity, tag: String): Fragment =
        await { activity.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.view != null } }!!

    /** Opens the sign-in screen as HomeActivity does, types [email] and [password] and taps sign in. */
    fun signIn(email: String, password: String): Pair<HomeActivity, Fragment> {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openLogin()
        val login = shown(activity, "LoginFragment")
        login.requireView().findViewById<EditText>(R.id.et_email).setText(email)
        login.requireView().findViewById<EditText>(R.id.et_password).setText(password)
        login.requireView().findViewById<TextView>(R.id.btn_login).performClick()
        return activity to login
    }
}
