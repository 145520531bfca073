/*
 * Saves a developer switch's new state: switchFor 0 goes through the ViewModel's updateSetting, 1
 * and 2 save the dev server and dev home page flags, and any other value saves the what's-new
 * flag. Each save runs as a coroutine in the settings' app scope, so the callback returns at once.
 */
package devoptions

import android.widget.CompoundButton
import kotlinx.coroutines.launch

class SwitchCheckListener(val fragment: DeveloperOptionsFragment, val switchFor: Int): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when(switchFor){
            0 -> {
                fragment.viewModel.updateSetting(isChecked)
            }
            1 -> {
                val settings = fragment.viewModel.settings
                settings.appScope.launch(settings.ioDispatcher) {
                    settings.saveUseDevServer(isChecked)
                }
            }
            2 -> {
                val settings = fragment.viewModel.settings
                settings.appScope.launch(settings.ioDispatcher) {
                    settings.saveUseDevHomePage(isChecked)
                }
            }
            else -> {
                val settings = fragment.viewModel.settings
                settings.appScope.launch(settings.ioDispatcher) {
                    settings.saveDisplayWhatsNew(isChecked)
                }
            }
        }
    }

}
