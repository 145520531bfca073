package app.home

import androidx.lifecycle.lifecycleScope
import app.background.AppSettings
import kotlinx.coroutines.launch

suspend fun WhatsNewDialogFragment.loadDialogText(text: String?) {
    val settings = AppSettings(requireContext())
    // The settings write finishes before the dialog is dismissed.
    settings.editPreferences(text.orEmpty())
    this.dismiss()
}

/** A what's-new button's work: [value] is recorded as the last seen version, then the dialog closes. */
class DialogLoadCoroutine(private val fragment: WhatsNewDialogFragment, private val value: String?, private val mode: Int) {

    fun launch() = fragment.lifecycleScope.launch { fragment.loadDialogText(value) }
}
