package app.ui

/**
 * The value that the live stream check (app.dispatch4.DispatchRunnable kind 1) sets on
 * SettingsViewModel.trigger each minute: a new one each time, so the live streams are fetched again.
 */
class LiveStreamCheckEvent
