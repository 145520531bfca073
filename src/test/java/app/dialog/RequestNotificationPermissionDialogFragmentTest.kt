/*
 * Checks RequestNotificationPermissionDialogFragment. Ticking its box stores false through
 * AppPreferences under SHOULD_SHOW_REQUEST_NOTIFICATION_PERMISSION_DIALOG. The negative button
 * then sends its action as a fragment result under the dialog's request key and closes the dialog.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.background.AppPreferences
import com.google.android.material.checkbox.MaterialCheckBox
import com.lorlevex.news.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class RequestNotificationPermissionDialogFragmentTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun doNotAskAgainIsStoredAndTheAnswerReachesTheRequestKey() {
        val activity = stub.launchHome()
        var action: String? = null
        activity.supportFragmentManager.setFragmentResultListener(
            "REQUEST_NOTIFICATION_PERMISSION_DIALOG_REQUEST_KEY", activity
        ) { _, result -> action = result.getString("CONFIRM_DIALOG_ACTION_KEY") }
        RequestNotificationPermissionDialogFragment().show(activity.supportFragmentManager, "permission")
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The preference is written by ticking the box itself, before any button is pressed.
        dialog.findViewById<MaterialCheckBox>(R.id.checkbox)!!.isChecked = true
        val preferences = AppPreferences.getInstance(activity)
        // The write runs on the preferences' one-thread executor: wait for it.
        preferences.executor.submit {}.get()
        // The default is true, so false here can only come from the dialog's write.
        assertFalse(preferences.prefs.getBoolean("SHOULD_SHOW_REQUEST_NOTIFICATION_PERMISSION_DIALOG", true))

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling delivers the fragment result to the listener before action is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ACTION_NEGATIVE_BUTTON_CLICK", action)
        assertFalse(dialog.isShowing)
    }
}
