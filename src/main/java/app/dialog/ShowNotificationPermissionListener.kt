package app.dialog

import android.widget.CompoundButton
import app.background.AppPreferences

/** Stores whether the notification permission dialog should be shown again */
class ShowNotificationPermissionListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The app's one AppPreferences, the instance that AppContainer hands out as sharedPrefs.
        val preferences = AppPreferences.getInstance(buttonView.context)
        // A checked box means do not show again, so the stored flag is the inverse.
        val shouldShow: Boolean = !isChecked
        // The write runs on the preferences executor, not in the callback itself.
        preferences.executor.execute {
            preferences.setBooleanValue("SHOULD_SHOW_REQUEST_NOTIFICATION_PERMISSION_DIALOG", shouldShow)
        }
    }
}
