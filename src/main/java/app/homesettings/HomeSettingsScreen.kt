/*
 * Builds the settings screen from state that is read once from shared preferences, the account
 * repository and the fragment's view models, and gives it light or dark colors by the system
 * setting. SettingsScreen hands back action codes: the two toggles flip their state and write
 * their preference, the two option codes open a dialog through openDialog, and each dialog's pick
 * updates its index and passes the choice to the fragment.
 */
package app.homesettings

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.asFlow
import app.container.AppContainer
import app.repository.AccountRepository
import app.settings.ui.OpenFeedVideosOption
import app.settings.ui.OpenThemeOption
import app.settings.ui.SettingsScreen
import app.settings.ui.ToggleAudioAutoPlay
import app.settings.ui.ToggleContinuePlayVideo
import app.theme.AppColors
import app.theme.AppPalette
import app.theme.AppTypography
import app.theme.ThemeLocals
import app.ui.components.OptionsDialog
import com.lorlevex.news.R

/**
 * The settings screen of HomeSettingsFragment, in the app's theme: the signed-in account, its
 * active subscription and the stored playback and theme choices, drawn by SettingsScreen. The
 * switches and the two choice dialogs (feed videos, theme) are handled here; every other row's
 * code goes to the fragment's onSettingsAction.
 */
@Composable
fun HomeSettingsScreen(fragment: HomeSettingsFragment) {
    val prefs = AppContainer.appHelper.getInstance().sharedPrefs
    val account by remember { AccountRepository.getInstance().accountFlow }.collectAsState(null)
    val subscription by remember { fragment.accountViewModel.activeSubLive.asFlow() }.collectAsState(null)
    // Audio autoplay defaults to true and playing with the screen off to false; remember keeps
    // these values across recompositions, so later changes come only from the click handlers
    // below.
    var audioAutoPlay by remember { mutableStateOf(prefs.prefs.getBoolean("AUDIO_AUTO_PLAY", true)) }
    var playWhenScreenOff by remember { mutableStateOf(prefs.prefs.getBoolean("pref_play_when_screen_off", false)) }
    // Stored theme modes 1 (light) and 2 (dark) give indexes 0 and 1; anything else is the third
    // option. Stored feed playback 1, 2 and 3 give indexes 0, 1 and 2.
    var themeIndex by remember { mutableIntStateOf(when (prefs.theme) { 1 -> 0; 2 -> 1; else -> 2 }) }
    // A missing playback setting counts as 1, and the result is clamped, so a stored 5 gives index
    // 2 and a stored 0 gives index 0.
    var feedIndex by remember { mutableIntStateOf(((fragment.themeSettings.playbackSetting.value ?: 1) - 1).coerceIn(0, 2)) }
    // -1 means no dialog is shown; otherwise the value is OpenThemeOption or OpenFeedVideosOption.
    var openDialog by remember { mutableIntStateOf(-1) }
    // The order of both option lists matches the indexes above, so feedOptions[feedIndex] and
    // themeOptions[themeIndex] label the current choices.
    val feedOptions = listOf(stringResource(R.string.off), stringResource(R.string.wifi_only), stringResource(R.string.always_on))
    val themeOptions = listOf(
        stringResource(R.string.setting_dark_mode_light),
        stringResource(R.string.setting_dark_mode_dark),
        stringResource(if (Build.VERSION.SDK_INT >= 29) R.string.system_default else R.string.battery_saver),
    )
    val dark = isSystemInDarkTheme()
    CompositionLocalProvider(
        ThemeLocals.LocalColors provides (if (dark) AppColors.Dark else AppColors.Light),
        ThemeLocals.LocalTypography provides AppTypography.Default,
        ThemeLocals.LocalPalette provides AppPalette.Default,
    ) {
        if (openDialog == OpenThemeOption) {
            OptionsDialog(stringResource(R.string.theme), themeOptions, themeIndex, { index ->
                themeIndex = index
                // The fragment applies the theme by index; the dialog closes on a pick and on
                // dismissal.
                fragment.applyThemeOption(index)
                openDialog = -1
            }, { openDialog = -1 })
        } else if (openDialog == OpenFeedVideosOption) {
            OptionsDialog(stringResource(R.string.setting_feed_videos), feedOptions, feedIndex, { index ->
                feedIndex = index
                // Index 0, 1 or 2 is stored as playback setting 1, 2 or 3, the reverse of
                // feedIndex's mapping.
                fragment.themeSettings.setPlaybackSetting(index + 1)
                openDialog = -1
            }, { openDialog = -1 })
        }
        SettingsScreen(
            account, subscription, "3.1.19", account?.isPinned == true, audioAutoPlay,
            feedOptions[feedIndex], themeOptions[themeIndex], playWhenScreenOff,
        ) { code ->
            when (code) {
                ToggleAudioAutoPlay -> {
                    // The state is flipped first and the new value is then written, so the stored
                    // preference matches what the switch shows.
                    audioAutoPlay = !audioAutoPlay
                    prefs.setBooleanValue("AUDIO_AUTO_PLAY", audioAutoPlay)
                }
                ToggleContinuePlayVideo -> {
                    playWhenScreenOff = !playWhenScreenOff
                    prefs.setBooleanValue("pref_play_when_screen_off", playWhenScreenOff)
                }
                // Storing the code recomposes this function, which then draws the matching dialog
                // above SettingsScreen.
                OpenThemeOption, OpenFeedVideosOption -> openDialog = code
                else -> fragment.onSettingsAction(code)
            }
        }
    }
}
