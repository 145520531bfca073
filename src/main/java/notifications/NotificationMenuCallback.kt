/*
 * Supplies the settings toolbar menu and handles its save item. On save it clears the view model's
 * error flag, then sends a map copy of the adapter's mute states to updateNotificationSettings,
 * with a SaveResultCallback for the reply.
 */
package notifications

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import com.lorlevex.news.R

class NotificationMenuCallback(
    private val controller: NotificationSettingsFragment,
    private val adapter: NotificationTermsAdapter
) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.notification_setting_menu, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.save) {
            controller.viewModel.hasError.value = false
            controller.viewModel.updateNotificationSettings(adapter.muteStates.toMap(), SaveResultCallback(controller))
            return true
        }
        // Other items return false and are left unhandled by this provider.
        return false
    }
}
