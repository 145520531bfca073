/*
 * Checks that ConfirmDialogFragment reports the pressed button as a fragment result under the
 * request key given in its arguments, and that a back press does not close it.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogFragmentTest {
    @get:Rule val stub = StubServerRule()

    /**
     * Launches a fresh home screen for each call, listens for results under DELETE_CACHE, shows
     * the dialog and presses [button], with a back press first if [backFirst] is set. It returns
     * the action string received, or null if none arrived.
     */
    private fun answer(button: Int, backFirst: Boolean = false): String? {
        val activity = stub.launchHome()
        var action: String? = null
        // The listener is tied to the activity as its lifecycle owner, so results are delivered
        // while the activity is started.
        activity.supportFragmentManager.setFragmentResultListener("DELETE_CACHE", activity) { _, result ->
            action = result.getString("CONFIRM_DIALOG_ACTION_KEY")
        }
        ConfirmDialogFragment().apply {
            arguments = Bundle().apply {
                // The title is empty; only the message and the request key matter to these tests.
                putString("TITLE", "")
                putString("MESSAGE", "Delete the cache?")
                putString("CONFIRM_DIALOG_REQUEST_KEY", "DELETE_CACHE")
            }
        }.show(activity.supportFragmentManager, "ConfirmDialog")
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        if (backFirst) {
            dialog.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            // The dialog still showing after back shows that back does not cancel it.
            assertTrue(dialog.isShowing)
        }
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        return action
    }

    @Test
    fun positiveAndNegativeAnswersReachTheRequestKey() {
        assertEquals("ACTION_POSITIVE_BUTTON_CLICK", answer(DialogInterface.BUTTON_POSITIVE))
        assertEquals("ACTION_NEGATIVE_BUTTON_CLICK", answer(DialogInterface.BUTTON_NEGATIVE))
    }

    /** Back leaves the question open, so the caller still gets an answer. */
    @Test
    fun backLeavesTheQuestionOpenUntilItIsAnswered() {
        assertEquals("ACTION_NEGATIVE_BUTTON_CLICK", answer(DialogInterface.BUTTON_NEGATIVE, backFirst = true))
    }
}
