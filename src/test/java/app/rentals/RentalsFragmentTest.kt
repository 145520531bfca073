package app.rentals

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.container.AppContainer
import app.homesettings.HomeSettingsFragment
import app.settings.ui.MENU_LOG_OUT
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule
import stubs.server.views

@RunWith(RobolectricTestRunner::class)
class RentalsFragmentTest {

    @get:Rule val stub = StubServerRule()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The subscriber signs in and opens My Rentals; gives the activity and the screen's view. */
    private fun renterOnMyRentals(): Pair<HomeActivity, View> {
        val (activity, _) = stub.signIn("subscriber@example.com", "subscriber-pass-1")
        stub.awaitSignedIn()
        activity.openOutside(RentalsFragment(), "RentalsFragment")
        return activity to stub.shown(activity, "RentalsFragment").requireView()
    }

    /**
     * A signed-in renter's My Rentals lists the rentals the subscription server keeps for the
     * account, with no sign-in button or sign-in notice. (Nothing in this version's menus opens the
     * screen; it is opened here as HomeActivity opens its other outside screens.)
     */
    @Test
    fun signedInRenterSeesTheRentalsNotTheLogin() {
        val (activity, rentals) = renterOnMyRentals()
        val shown = stub.await { texts(rentals).takeIf { t -> t.contains("Documentary: The Long Road") } }
        assertEquals(shown.toString(), View.GONE, rentals.findViewById<View>(R.id.login).visibility)
        assertFalse(shown!!.contains(activity.getString(R.string.please_login_to_continue)))
    }

    /** Signing out in the settings opened over My Rentals clears the renter's rows and asks for a login. */
    @Test
    fun signingOutOverMyRentalsClearsTheRentals() {
        val (activity, rentals) = renterOnMyRentals()
        assertNotNull(stub.await { texts(rentals).contains("Documentary: The Long Road") })
        activity.openSettings()
        (stub.shown(activity, "HomeSettingsFragment") as HomeSettingsFragment).onSettingsAction(MENU_LOG_OUT)
        stub.await { ShadowDialog.getLatestDialog() as AlertDialog? }!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val login = activity.getString(R.string.please_login_to_continue)
        val cleared = stub.await { texts(rentals).takeIf { login in it && "Documentary: The Long Road" !in it } }
        assertNotNull(texts(rentals).toString(), cleared)
    }

    /** The toolbar's back, then the system back, each close My Rentals onto the home tabs. */
    @Test
    fun theToolbarsBackAndTheSystemBackCloseMyRentals() {
        val activity = stub.launchHome()
        for (systemBack in listOf(false, true)) {
            activity.openOutside(RentalsFragment(), "RentalsFragment")
            val toolbar = stub.shown(activity, "RentalsFragment").requireView().findViewById<View>(R.id.toolbar)
            if (systemBack) activity.onBackPressedDispatcher.onBackPressed()
            else stub.tap(views(toolbar).filterIsInstance<ImageButton>().first())
            assertNotNull(stub.await { activity.supportFragmentManager.findFragmentByTag("RentalsFragment") == null })
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container)?.isVisible == true)
        }
    }
}
