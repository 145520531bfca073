package app.home

import app.background.AppSettings

suspend fun WhatsNewDialogFragment.loadDialogText(text: String?) {
    val settings = AppSettings.getInstance(requireContext())
    // The settings write finishes before q0 runs with both flags false.
    settings.editPreferences(text)
    this.q0(false, false)
}
