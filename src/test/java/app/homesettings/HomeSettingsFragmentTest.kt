/*
 * Opens the settings screen over the home activity and drives its actions directly, then checks
 * the visible result of each. The theme choice is checked in both AppCompat's default night mode
 * and the stored preference. Cache clearing removes a file in Glide's disk cache folder once the
 * dialog is confirmed. Other rows must start the system's app-notification settings, show the
 * About page text that comes from the server, and store the bug-log switch.
 */
package app.homesettings

import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.bumptech.glide.Glide
import app.container.AppContainer
import app.settings.ui.MENU_ABOUT
import app.settings.ui.MENU_CLEAR_CACHE
import app.settings.ui.MENU_NOTIFICATION_SETTINGS
import app.settings.ui.MENU_REPORT_BUG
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule
import stubs.server.texts
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeSettingsFragmentTest {

    @get:Rule val stub = StubServerRule()

    private lateinit var activity: HomeActivity

    /**
     * Sets the activity field as a side effect, so every test calls this before it reads activity.
     */
    private fun openSettings(): HomeSettingsFragment {
        activity = stub.launchHome()
        activity.openSettings()
        return stub.shown(activity, "HomeSettingsFragment") as HomeSettingsFragment
    }

    @Test
    fun theThemeChoiceSetsTheNightModeAndKeepsIt() {
        val settings = openSettings()
        // Option 1 maps to MODE_NIGHT_YES and option 2 to MODE_NIGHT_FOLLOW_SYSTEM. Each choice is
        // checked twice: in the process-wide default and in the stored theme preference, so it
        // outlasts a restart.
        settings.applyThemeOption(1)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppContainer.appHelper.getInstance().sharedPrefs.theme)
        settings.applyThemeOption(2)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppContainer.appHelper.getInstance().sharedPrefs.theme)
    }

    @Test
    fun clearingTheCacheEmptiesTheImageCacheOnceConfirmed() {
        // Glide starts again on this test's cache folder (its instance outlives earlier tests' folders).
        Glide.tearDown()
        val settings = openSettings()
        // The file sits in the folder Glide uses for its disk cache under cacheDir, so it is
        // deleted only if the clear reaches Glide's cache.
        val cached = File(File(activity.cacheDir, "image_manager_disk_cache").apply { mkdirs() }, "picture.0")
        cached.writeText("image bytes")
        settings.onSettingsAction(MENU_CLEAR_CACHE)
        val dialog = stub.await { ShadowDialog.getLatestDialog() as AlertDialog? }!!
        // Nothing is cleared until the positive button of the confirmation dialog is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The toast is awaited because the clearing finishes after the click returns. The file is
        // checked only after the toast shows, when the clearing is done.
        assertEquals(activity.getString(R.string.content_cleared), stub.await { ShadowToast.getTextOfLatestToast() })
        assertFalse(cached.exists())
    }

    @Test
    fun theNotificationRowOpensTheSystemsNotificationSettingsOfTheApp() {
        openSettings().onSettingsAction(MENU_NOTIFICATION_SETTINGS)
        // nextStartedActivity gives the intent the row started. Its action and package extra must
        // point at this app's notification page.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(activity.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun theAboutRowShowsTheServersAboutPage() {
        openSettings().onSettingsAction(MENU_ABOUT)
        val page = stub.shown(activity, "SettingsPageFragment")
        // The title is checked at once, but the body text is polled because it only arrives from
        // the server.
        assertEquals("About Us", page.requireView().findViewById<TextView>(R.id.text_title).text.toString())
        assertNotNull(stub.await {
            texts(page.requireView()).firstOrNull { it.contains("independent newsroom") }
        })
    }

    @Test
    fun theReportBugSwitchKeepsTheLogSavingChoice() {
        openSettings().onSettingsAction(MENU_REPORT_BUG)
        val screen = stub.shown(activity, "ReportBugFragment")
        screen.requireView().findViewById<SwitchCompat>(R.id.loggingSwitch).performClick()
        // The preference is read with false as its default, so a true result can only come from
        // the switch's click writing it.
        assertTrue(AppContainer.appHelper.getInstance().sharedPrefs.sharedPreferences.getBoolean("save_log", false))
    }
}
