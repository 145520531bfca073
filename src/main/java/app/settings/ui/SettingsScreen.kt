/*
 * Top-level settings screen that reads the theme colours, derives two flags from the nullable
 * inputs, and lays out a Scaffold with ConsentPurposes as the top bar and ChangePasswordViewModel
 * as the body.
 */
package app.settings.ui

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import app.model.ArticleState
import app.model.PlaySubscription
import app.theme.LocalAppColors

const val bannerHeight = 80f

@Composable
fun SettingsScreen(account: ArticleState?, settings: PlaySubscription?, appVersion: String,
                   loggedIn: Boolean, showAutoPlay: Boolean, autoPlayFeedString : String, themeString : String,
                   notificationsEnabled : Boolean, onAction: (Int) -> Unit
) {
    val colors = LocalAppColors.current
    // A null account counts as not pinned.
    val pinnedAccount = account?.let { it.isPinned } ?: false
    // This checks only that settings is non-null, not its contents, so any PlaySubscription gives
    // true.
    val showBanner = settings?.let { true} ?: false
    Scaffold(topBar = { ConsentPurposes(colors, onAction)},
        containerColor = colors.background, content = {
            ChangePasswordViewModel( account, settings, autoPlayFeedString, themeString, appVersion, onAction, pinnedAccount,
                showBanner, loggedIn,showAutoPlay, notificationsEnabled
            )
        }
    )
}
