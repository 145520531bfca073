/*
 * Runs the activity to its resumed state from an intent that carries an article address, and reads
 * what its web view last loaded through the shadow. It then chooses the URL menu item, types a
 * second address into the first text field of the dialog that opens, and confirms it. The second
 * address must be what loads next.
 */
package com.lorlevex.news.features

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lorlevex.news.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule
import stubs.server.views

/** The debug web screen, as its manifest entry starts it: its URL menu loads the address typed in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWebViewApk::class], instrumentedPackages = ["androidx.webkit"])
class TestWebViewActivityTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun theUrlMenuLoadsTheTypedAddress() {
        val intent = Intent().putExtra("extra_article_url", "https://www.newsportal.example/article/1001")
        val activity = Robolectric.buildActivity(TestWebViewActivity::class.java, intent).setup().get()
        // Only the start is compared, so anything the activity appends after the address still
        // passes.
        assertEquals(true, shadowOf(activity.webView).lastLoadedUrl.startsWith("https://www.newsportal.example/article/1001"))

        activity.onOptionsItemSelected(RoboMenuItem(R.id.test_webview))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("https://www.newsportal.example/article/1002")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work that the confirm click queued on the main thread before the load is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(true, shadowOf(activity.webView).lastLoadedUrl.startsWith("https://www.newsportal.example/article/1002"))
    }
}
