package stubs.server

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.background.AppPreferences
import app.background.AppSettings
import app.billing.PurchaseRepository
import app.container.AppContainer
import app.download.LazyHolder
import app.pipa.state.Clock
import app.repository.AuthRepository
import app.repository.BookmarkRepository
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorlevex.news.R
import com.lorlevex.news.datastore.Region
import kotlinx.coroutines.runBlocking
import com.lorlevex.news.features.home.HomeActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * Points a fresh container at the replacement server, on a phone with Wi-Fi (the account screens
 * check for a connection before they send anything). A [returningReader] has finished onboarding
 * (SHOW_ONBOARD stored), so the app starts on its tabs with no onboarding above them (whose own
 * page runs the paywall rules).
 */
class StubServerRule(private val returningReader: Boolean = false, data: java.nio.file.Path? = null) : ExternalResource() {
    /** The server on its data folder: the stub's own, or [data] (a changed copy) where a test gives one. */
    val server = if (data == null) StubServer() else StubServer(data)

    override fun before() {
        System.setProperty("news.server.url", server.start())
        freshProcess()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        if (returningReader) AppContainer.appHelper.getInstance().sharedPrefs.setBooleanValue("SHOW_ONBOARD", true)
    }

    override fun after() {
        System.clearProperty("news.server.url")
        freshProcess()
        try { server.shutdown() } catch (e: java.io.IOException) {}
    }

    /**
     * Forgets the process's singletons, as a new process would: the container, the preferences
     * (where the paywall meters count), the paywall clock's memory, and the account, bookmark and
     * purchase repositories, which keep the container's services they were made with.
     */
    private fun freshProcess() {
        AppContainer.instance = null
        AppPreferences.instance = null
        Clock.reset()
        AuthRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PurchaseRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The region store is one DataStore for the process: forget the region an earlier test stored.
        runBlocking { AppSettings(RuntimeEnvironment.getApplication()).regionStore.updateData { Region.getDefaultInstance() } }
        LazyHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(BookmarkRepository.instance, null)
        PurchaseRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Idles the main looper, its clock moving on with the real one so that delayed work comes due,
     * while the server and the databases answer, until [done] gives a value other than null or
     * false (checked after each idle, so it still holds when the wait ends), for at most [millis].
     */
    fun <T> await(millis: Long = 15_000, done: () -> T?): T? {
        val deadline = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            done()?.takeIf { it != false }?.let { return it }
            if (System.currentTimeMillis() >= deadline) return null
            Thread.sleep(25)
        }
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
