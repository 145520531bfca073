package app.ui

/** Set on SettingsViewModel's trigger to start a fetch of the live stream list. */
class TriggerRequest
