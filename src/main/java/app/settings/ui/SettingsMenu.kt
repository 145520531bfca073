package app.settings.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.ArticleState
import app.model.PlaySubscription
import app.theme.AppColors
import app.theme.LocalAppTypography
import app.ui.components.CheckboxRow
import app.ui.components.TitledActionButton
import com.lorlevex.news.R

/*
 * The settings screen's rows and the codes they send through onAction. A menu row sends its own
 * index (0 to 15); the other rows send the codes below.
 */

/** Menu rows: 0 notification settings, 1 about us, 2 contact us, 3 help center, 4 terms, 5 privacy,
 * 6 report a bug, 7 manage subscription, 8 log out, 9 sign in, 10 create account, 11 account
 * management, 12 newsletters, 13 change password, 14 delete account, 15 clear image cache. */
const val MENU_NOTIFICATION_SETTINGS = 0
const val MENU_ABOUT = 1
const val MENU_CONTACT = 2
const val MENU_HELP_CENTER = 3
const val MENU_TERMS = 4
const val MENU_PRIVACY = 5
const val MENU_REPORT_BUG = 6
const val MENU_MANAGE_SUBSCRIPTION = 7
const val MENU_LOG_OUT = 8
const val MENU_SIGN_IN = 9
const val MENU_CREATE_ACCOUNT = 10
const val MENU_ACCOUNT_MANAGEMENT = 11
const val MENU_NEWSLETTERS = 12
const val MENU_CHANGE_PASSWORD = 13
const val MENU_DELETE_ACCOUNT = 14
const val MENU_CLEAR_CACHE = 15

const val OpenSubscriptionPage = 16
const val SettingsSubscribe = 17
const val RestoreAppPurchase = 18
const val AlreadySubscriber = 19
const val ChangeSubscription = 20
const val OpenPremiumSubscription = 21
const val NavigateBack = 22

/** The toggles: kind 0 plays audio on its own, kind 1 keeps video playing with the screen off. */
const val ToggleAudioAutoPlay = 23
const val ToggleContinuePlayVideo = 24

/** The rows with a value: kind 0 the feed videos choice, 1 the theme, 2 the app version. */
const val OpenFeedVideosOption = 25
const val OpenThemeOption = 26
const val AppVersionTapped = 27

private val menuTitles = intArrayOf(
    R.string.setting_notification_settings, R.string.setting_about, R.string.setting_contact,
    R.string.setting_help_center, R.string.setting_terms, R.string.setting_privacy,
    R.string.setting_report_bug, R.string.setting_manage_subscription, R.string.setting_log_out,
    R.string.setting_login, R.string.setting_create_account, R.string.setting_account_management,
    R.string.setting_newsletters, R.string.setting_change_password, R.string.setting_delete_account,
    R.string.setting_clear_cache,
)

@Composable
fun SettingsMenuItem(index: Int, onAction: (Int) -> Unit) {
    TitledActionButton(stringResource(menuTitles[index]), null) { onAction(index) }
}

/** A switch row; its tap sends the toggle's code, and the screen flips the stored value. */
class SettingsToggleLambda(val checked: Boolean, val onAction: (Int) -> Unit, val kind: Int) {
    @Composable
    fun invoke() {
        val title = stringResource(if (kind == 0) R.string.setting_audio_auto_play else R.string.setting_continue_play_video)
        CheckboxRow(title, checked, { onAction(if (kind == 0) ToggleAudioAutoPlay else ToggleContinuePlayVideo) }, null)
    }
}

/** A row that shows its current value under the title. */
class SettingsItemLambda2(val value: String, val onAction: (Int) -> Unit, val kind: Int) {
    @Composable
    fun invoke() {
        val title = when (kind) {
            0 -> R.string.setting_feed_videos
            1 -> R.string.theme
            else -> R.string.setting_app_version
        }
        TitledActionButton(stringResource(title), null, subtitle = value, enabled = kind != 2) {
            onAction(
                when (kind) {
                    0 -> OpenFeedVideosOption
                    1 -> OpenThemeOption
                    else -> AppVersionTapped
                }
            )
        }
    }
}

/** The subscription rows under the account header. */
@Composable
fun SettingsAccountItem(loggedIn: Boolean, showAutoPlay: Boolean, settings: PlaySubscription?, onAction: (Int) -> Unit) {
    SubscriptionSection(
        hasAccount = loggedIn,
        isLocalPurchase = settings?.isLocalPurchase == true,
        isGooglePlay = settings?.isGooglePlay == true,
        isAppleStore = settings?.store == "apple",
        // The stored subscription keeps no billing period.
        period = null,
        onAction = onAction,
    )
}

private val topBarHeight = 56.dp

/** The settings screen's top bar: a back arrow and the title. */
@Composable
fun ConsentPurposes(colors: AppColors, onAction: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth().height(topBarHeight), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { onAction(NavigateBack) }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.account_close), tint = colors.textPrimary)
        }
        Text(stringResource(R.string.settings), color = colors.textPrimary, style = LocalAppTypography.current.headline)
    }
}

/** The settings list below the top bar. */
@Composable
fun ChangePasswordViewModel(
    account: ArticleState?, settings: PlaySubscription?, autoPlayFeedString: String, themeString: String,
    appVersion: String, onAction: (Int) -> Unit, pinnedAccount: Boolean, showBanner: Boolean, loggedIn: Boolean,
    showAutoPlay: Boolean, notificationsEnabled: Boolean,
) {
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = topBarHeight),
        content = SettingsLazyListContent(
            account, settings, appVersion, autoPlayFeedString, themeString, onAction,
            loggedIn || pinnedAccount, showBanner, showAutoPlay, notificationsEnabled, showAutoPlay,
        ),
    )
}
