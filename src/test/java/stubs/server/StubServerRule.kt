package stubs.server

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.background.AppPreferences
import app.background.AppSettings
import app.billing.PurchaseRepository
import app.container.AppContainer
import app.download.LazyHolder
import app.pipa.state.Clock
import app.region.RegionViewModel
import app.repository.AuthRepository
import app.repository.BookmarkRepository
import android.view.View
import android.view.ViewGroup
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
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Points a fresh container at the replacement server, on a phone with Wi-Fi (the account screens
 * check for a connection before they send anything). A [returningReader] has finished onboarding
 * (SHOW_ONBOARD stored), so the app starts on its tabs with no onboarding above them (whose own
 * page runs the paywall rules).
 */
class StubServerRule(private val returningReader: Boolean = false, private val changeData: ((File) -> Unit)? = null) : ExternalResource() {
    /** The server on its data folder: the stub's own, or a copy that [changeData] (or [serveChangedData]) changed. */
    lateinit var server: StubServer
        private set
    private var changedData: File? = null

    override fun before() {
        server = if (changeData == null) StubServer() else StubServer(changedCopy(changeData))
        startOn(server)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    /** Points a fresh process at [at], started here. */
    private fun startOn(at: StubServer) {
        System.setProperty("news.server.url", at.start())
        freshProcess()
        // A new process's lifecycle is started with its first activity; Robolectric runs every
        // test in one process, whose ProcessLifecycleOwner starts once: it is put back there.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        if (returningReader) AppContainer.appHelper.getInstance().sharedPrefs.setBooleanValue("SHOW_ONBOARD", true)
    }

    override fun after() {
        System.clearProperty("news.server.url")
        freshProcess()
        try { server.shutdown() } catch (e: java.io.IOException) {}
        changedData?.deleteRecursively()
    }

    /**
     * From here on a fresh process talks to a server on a copy of the stub's data folder, which
     * [change] edits first (it is handed the copy's folder).
     */
    fun serveChangedData(change: (File) -> Unit) {
        try { server.shutdown() } catch (e: java.io.IOException) {}
        server = StubServer(changedCopy(change))
        startOn(server)
    }

    private fun changedCopy(change: (File) -> Unit): java.nio.file.Path {
        val data = Files.createTempDirectory("stub-data").toFile()
        File("stubs/server/data").listFiles()!!.forEach { it.copyTo(File(data, it.name)) }
        change(data)
        changedData = data
        return data.toPath()
    }

    /**
     * Forgets the process's singletons, as a new process would: the container, the preferences
     * (where the paywall meters count), the paywall clock's memory and server time, and the
     * account, bookmark and purchase repositories, which keep the container's services they were
     * made with.
     */
    private fun freshProcess() {
        AppContainer.instance = null
        AppPreferences.instance = null
        Clock.reset()
        Clock.update(System.currentTimeMillis())
        AuthRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PurchaseRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The region store is one DataStore for the process: forget the region an earlier test stored.
        runBlocking { AppSettings(RuntimeEnvironment.getApplication()).regionStore.updateData { Region.getDefaultInstance() } }
        LazyHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(BookmarkRepository.instance, null)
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

    /**
     * Starts the app as a tap on its icon does (the launcher intent, on MainApplication), or with
     * [intent]; gives the home screen, set up.
     */
    @JvmOverloads
    fun launchHome(intent: Intent? = null): HomeActivity {
        val application = RuntimeEnvironment.getApplication()
        val launch = intent ?: application.packageManager.getLaunchIntentForPackage(application.packageName)
        return Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
    }

    /**
     * Taps [view] once the first second of the device's clock has passed: ThrottledClickListener
     * drops taps within a second of its last accepted one, and of the device's start.
     */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.performClick()
    }

    /** [link] tapped in another app: the system picks the screen whose manifest entry takes it. */
    fun linkFromOutside(link: String): Intent {
        val view = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = RuntimeEnvironment.getApplication().packageManager
            .resolveActivity(view, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        return view.setClassName(target.packageName, target.name)
    }

    /** The screen opened above the tabs under [tag], once its view is made. */
    fun shown(activity: HomeActivity, tag: String): Fragment =
        await { activity.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.view != null } }!!

    /** Waits until the account manager holds the signed-in account. */
    fun awaitSignedIn() = await { AppContainer.appHelper.getInstance().profileManager.currentAccount.isPinned }

    /**
     * Waits until the region reaches the RegionViewModel of [owner] (the screen, or the activity,
     * whose model the screen observes). The sign-in and sign-up screens send their requests with
     * it, and it is loaded in the background: a tap before it arrives only shows the network
     * message and sends nothing.
     */
    fun awaitRegion(owner: ViewModelStoreOwner) =
        await { ViewModelProvider(owner)[RegionViewModel::class.java].regionState.value?.takeIf { it.length > 1 } }

    /** Opens the sign-in screen as HomeActivity does, types [email] and [password] and taps sign in. */
    fun signIn(email: String, password: String): Pair<HomeActivity, Fragment> {
        val activity = launchHome()
        activity.openLogin()
        val login = shown(activity, "LoginFragment")
        awaitRegion(login)
        login.requireView().findViewById<EditText>(R.id.et_email).setText(email)
        login.requireView().findViewById<EditText>(R.id.et_password).setText(password)
        login.requireView().findViewById<TextView>(R.id.btn_login).performClick()
        return activity to login
    }

    /** Opens the sign-up screen as HomeActivity does, types [email] and [password] and taps register. */
    fun signUp(email: String, password: String): Pair<HomeActivity, Fragment> {
        val activity = launchHome()
        activity.openSignUp(null)
        val screen = shown(activity, "SignUpFragment")
        awaitRegion(activity)
        screen.requireView().findViewById<EditText>(R.id.et_email).setText(email)
        screen.requireView().findViewById<EditText>(R.id.et_password).setText(password)
        screen.requireView().findViewById<TextView>(R.id.btn_register).performClick()
        return activity to screen
    }
}

/** [view] and every view under it, in layout order. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/** The texts that the text views in [view] show, in layout order. */
fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }
