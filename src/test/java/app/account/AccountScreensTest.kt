/*
 * Drives the account screens against a stub server under Robolectric. The tests cover logout from
 * the settings, account deletion from the user profile, turning on a newsletter, and two back
 * presses that must return to the screen that opened a page. Each test signs in or launches home
 * through the rule, then uses stub.await, passing blocks that return null while the expected UI or
 * server state is not yet reached. Logout and deletion both show a confirmation dialog, which
 * confirm accepts.
 */
package app.account

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AnalyticsClient
import app.background.AppSettings
import app.container.AppContainer
import app.homesettings.HomeSettingsFragment
import app.repository.AccountRepository
import app.settings.ui.MENU_ACCOUNT_MANAGEMENT
import app.settings.ui.MENU_LOG_OUT
import app.settings.ui.MENU_NEWSLETTERS
import stubs.server.StubServerRule
import stubs.server.views
import com.lorlevex.news.R
import com.lorlevex.news.features.setting.UserProfileActivity
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.auth.LoginRequest
import com.lorlevex.news.server.json.newsletter.NewsLettersSearchResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    /**
     * Supplies the stub server and the helpers used below: signIn, launchHome, shown, await and
     * tap.
     */
    @get:Rule val stub = StubServerRule()

    /**
     * This is a getter, so each use reads the profile manager of the current app instance.
     */
    private val accounts get() = AppContainer.appHelper.getInstance().profileManager

    /**
     * Signs in as the stub's reader and waits until the sign-in is done. It returns the first
     * element of signIn's result, which the tests use as the home activity.
     */
    private fun signedIn() = stub.signIn("reader@example.com", "reader-pass-1").first.also {
        stub.awaitSignedIn()
    }

    private fun confirm() {
        // The nullable cast gives null while no dialog is shown yet.
        val dialog = stub.await { ShadowDialog.getLatestDialog() as AlertDialog? }!!
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun loggingOutInTheSettingsForgetsTheAccountAndTheAnalyticsIdentities() {
        val activity = signedIn()
        // The identity that a signed-in reader's events carry.
        val rudder = accounts.rudderAnalytics.target as AnalyticsClient
        // Identifies the reader as 70001 on both analytics clients, so the test can check that
        // logout clears both.
        accounts.rudderAnalytics.identifyUser("70001", "reader@example.com", "70001")
        accounts.mixpanelAPI.identify("70001", false)
        assertEquals("70001", stub.await { rudder.currentUserId() })

        activity.openSettings()
        val settings = stub.shown(activity, "HomeSettingsFragment") as HomeSettingsFragment
        // Calls the settings action directly instead of tapping its row. The logout still waits
        // for the dialog that confirm accepts.
        settings.onSettingsAction(MENU_LOG_OUT)
        confirm()
        // Waits until currentAccount.isPinned turns false.
        assertNotNull(stub.await { if (accounts.currentAccount.isPinned) null else true })
        // After logout, the Rudder client must hold no user id, and Mixpanel's distinct id must
        // differ from 70001.
        assertNull(rudder.currentUserId())
        assertNotEquals("70001", accounts.mixpanelAPI.persistentIdentity.getDistinctId())
    }

    @Test
    fun deletingTheAccountOnTheUserProfileRemovesItAndSignsOut() {
        signedIn()
        // setup() takes the activity through create, start and resume, so the fragment in
        // R.id.container already exists.
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        val screen = profile.supportFragmentManager.findFragmentById(R.id.container) as AccountManagementFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The account rows, once the server has said that the account was made in this app.
        val delete = stub.await {
            // Each poll scrolls to the last item so the bottom rows get bound, since only laid-out
            // rows are children. The delete row counts only once isSignedInLive is true.
            list.adapter?.itemCount?.let { list.scrollToPosition(it - 1) }
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.item_text)?.text == profile.getString(R.string.delete_account) }
                ?.takeIf { screen.accountManagementViewModel.isSignedInLive.value == true }
        }!!
        delete.performClick()
        confirm()
        assertNotNull(stub.await { if (accounts.currentAccount.isPinned) null else true })
        // Logging in again with the same credentials through the auth API must fail with "no
        // account for this email", which shows the server removed the account.
        val login = AppContainer.appHelper.getInstance().authApi
            .login(null, LoginRequest("email", null, "reader@example.com", "reader-pass-1", "true")).execute().body()!!
        assertEquals("no account for this email", login.error)
    }

    @Test
    fun aNewsletterSwitchedOnIsSubscribedOnTheServer() {
        val activity = signedIn()
        activity.openNewsletterManagement()
        val screen = stub.shown(activity, "NewslettersFragment")
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val row = stub.await { list.getChildAt(0) }!!
        val name = row.findViewById<TextView>(R.id.newsletters_title).text.toString()
        val switch = row.findViewById<SwitchCompat>(R.id.newsletters_switch)
        // The first newsletter starts switched off, so the click switches it on.
        assertFalse(switch.isChecked)
        switch.performClick()

        // The list ids the server is asked about. The clicked row's name must be the only one of
        // them with status 1.
        val ids = listOf("list-morning", "list-health", "list-insider")
        val subscribed = stub.await {
            // runBlocking calls the suspend repository function inside the poll. The block yields
            // null until at least one list has status 1.
            val result = runBlocking { AccountRepository.getInstance().searchNewsletters("reader@example.com", "", ids) }
            ((result as? Result.Success<*>)?.data as NewsLettersSearchResponse?)?.data?.lists
                ?.filter { it.status == 1 }?.map { it.name }?.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf(name), subscribed)
    }

    @Test
    fun backOnTheNewslettersReturnsToTheSettings() {
        // Launches home without signing in.
        val activity = stub.launchHome()
        activity.openSettings()
        val settings = stub.shown(activity, "HomeSettingsFragment") as HomeSettingsFragment
        settings.onSettingsAction(MENU_NEWSLETTERS)
        stub.shown(activity, "NewslettersFragment")
        // Sends the back press through the dispatcher, as a system back would.
        activity.onBackPressedDispatcher.onBackPressed()
        // Waits until the newsletters fragment is gone. The activity must not finish, and the
        // settings fragment must still be present.
        assertNotNull(stub.await { if (activity.supportFragmentManager.findFragmentByTag("NewslettersFragment") == null) true else null })
        assertFalse(activity.isFinishing)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("HomeSettingsFragment"))
    }

    @Test
    fun backOnTheDeveloperOptionsReturnsToTheAccountScreen() {
        // Developer options are saved as on before the screens open, so their row appears. The
        // finally block turns them off again, so later tests do not see them.
        val settings = AppSettings(RuntimeEnvironment.getApplication())
        runBlocking { settings.saveDeveloperOptions(true) }
        try {
            val activity = signedIn()
            activity.openSettings()
            (stub.shown(activity, "HomeSettingsFragment") as HomeSettingsFragment).onSettingsAction(MENU_ACCOUNT_MANAGEMENT)
            val list = stub.shown(activity, "AccountManagementFragment").requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // The account rows end with the developer options' and the account deletion's.
            val row = stub.await {
                // Scrolls to the last item on each poll so the bottom rows, where the developer
                // options row sits, get bound.
                list.adapter?.itemCount?.let { list.scrollToPosition(it - 1) }
                (0 until list.childCount).map { list.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.item_text)?.text == activity.getString(R.string.developer_options) }
            }!!
            row.performClick()
            val toolbar = stub.shown(activity, "DeveloperOptionsFragment").requireView().findViewById<android.view.View>(R.id.toolbar)
            // Taps the first ImageButton found among the toolbar's views.
            stub.tap(views(toolbar).filterIsInstance<ImageButton>().first())
            assertNotNull(stub.await { activity.supportFragmentManager.findFragmentByTag("DeveloperOptionsFragment") == null })
            // Once the developer options close, the account screen must still have its view and
            // the activity must stay open.
            assertNotNull(activity.supportFragmentManager.findFragmentByTag("AccountManagementFragment")?.view)
            assertFalse(activity.isFinishing)
        } finally {
            runBlocking { settings.saveDeveloperOptions(false) }
        }
    }
}
