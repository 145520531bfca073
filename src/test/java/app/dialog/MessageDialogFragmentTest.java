/*
 * Shows a MessageDialogFragment built by newInstance over the home activity, checks that its text
 * appears in the AlertDialog's standard message view, and checks that the positive button closes
 * it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorlevex.news.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogFragmentTest {
    @Rule public final StubServerRule stub = new StubServerRule();

    @Test
    public void showsTheMessageAndClosesOnOk() {
        HomeActivity activity = stub.launchHome();
        MessageDialogFragment.newInstance("The password is wrong.")
                .show(activity.getSupportFragmentManager(), "message");
        // Idling runs the pending fragment transaction, so the dialog exists before ShadowDialog
        // is asked for it.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text is looked up by the platform AlertDialog's message id.
        assertEquals("The password is wrong.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
