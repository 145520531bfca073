/*
 * Checks the developer password dialog opened from settings. The seventh AppVersionTapped action
 * shows it under the tag ask_developer_password, and a wrong password gives the wrong_password
 * toast. After the activity is recreated, the restored dialog still takes a password.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.homesettings.HomeSettingsFragment
import app.settings.ui.AppVersionTapped
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

/** The dialog that takes the developer password. */
@RunWith(RobolectricTestRunner::class)
class AskPasswordDialogFragmentTest {
    @get:Rule val stub = StubServerRule(returningReader = true)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Types into the latest dialog's password field, presses its positive button, then idles so
     * the toast is posted before the caller reads it.
     */
    private fun submitPasswordInShownDialog(password: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.passwordEditText)!!.setText(password)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The settings screen asks for the password at the seventh tap on the version; a wrong one is refused. */
    @Test
    fun wrongDeveloperPasswordIsRefused() {
        val activity = stub.launchHome()
        activity.openSettings()
        val settings = stub.shown(activity, "HomeSettingsFragment") as HomeSettingsFragment
        repeat(6) { settings.onSettingsAction(AppVersionTapped) }
        idle()
        // After six taps no dialog exists yet, which shows the seventh tap is the one that opens
        // it.
        assertNull(settings.childFragmentManager.findFragmentByTag("ask_developer_password"))
        settings.onSettingsAction(AppVersionTapped)
        idle()

        submitPasswordInShownDialog("letmein")

        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast())
    }

    /** A change the activity does not take itself (dark mode, say) recreates it with the dialog, which still takes the password. */
    @Test
    fun passwordDialogRestoredWithTheScreenStillTakesThePassword() {
        // The activity is built through a Robolectric controller here instead of stub.launchHome
        // so the controller can recreate it below.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().openSettings()
        val settings = stub.shown(home.get(), "HomeSettingsFragment") as HomeSettingsFragment
        repeat(7) { settings.onSettingsAction(AppVersionTapped) }
        idle()

        // Recreation brings the dialog back with the new activity; the password must still reach a
        // handler that shows the toast there.
        val activity = home.recreate().get()
        idle()
        submitPasswordInShownDialog("letmein")

        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast())
    }
}
