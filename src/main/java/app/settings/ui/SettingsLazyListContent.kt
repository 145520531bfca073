/*
 * Fills the lazy settings list. An instance is itself a function on LazyListScope, so calling it
 * appends every row in a fixed order, and that order is the order on screen. The login state, the
 * banner flag and the toggle flags decide which rows appear and what they show. The interactive
 * rows share the one onAction callback.
 */
package app.settings.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.model.ArticleState
import app.model.PlaySubscription

class SettingsLazyListContent(val account: ArticleState?, val settings: PlaySubscription?, val appVersion: String,
                              val autoPlayFeedString : String, val themeString : String,  val onAction: (Int) -> Unit,
                              val loggedIn : Boolean, val showBanner:Boolean, val showAutoPlay: Boolean, val notificationsEnabled : Boolean, val showExtras : Boolean) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // AccountHeaderItem is built and invoked inside the item lambda, so a new one is created
        // each time that item composes.
        scope.item { AccountHeaderItem(loggedIn, account, onAction).invoke(this) }
        scope.item { SettingsAccountItem(loggedIn, showAutoPlay, settings, onAction) }
        scope.item { dividerLambdaA() }
        scope.item { myAccountItem() }

        // Logged-out users get menu rows 9 and 10, and logged-in users get 11 through 14 instead,
        // so the list length depends on loggedIn.
        if (!loggedIn) {
            scope.item { SettingsMenuItem(9, onAction) }
            scope.item { SettingsMenuItem(10, onAction) }
        } else {
            scope.item { SettingsMenuItem(11, onAction) }
            scope.item { SettingsMenuItem(12, onAction) }
            scope.item { SettingsMenuItem(13, onAction) }
            scope.item { SettingsMenuItem(14, onAction) }
        }

        scope.item { dividerLambdaB() }
        scope.item { appSettingsItem() }

        scope.item { SettingsMenuItem(15, onAction) }

        scope.item {
            // SettingsToggleLambda and SettingsItemLambda2 each take their own index, so index 0
            // appears twice below for different values: showExtras and autoPlayFeedString.
            SettingsToggleLambda(notificationsEnabled, onAction, 1).invoke()
        }

        scope.item { SettingsItemLambda2(appVersion, onAction, 2).invoke() }

        scope.item {
            SettingsToggleLambda(showExtras, onAction, 0).invoke()
        }

        scope.item { SettingsItemLambda2(autoPlayFeedString, onAction, 0).invoke() }

        scope.item { SettingsMenuItem(0, onAction) }

        scope.item { dividerLambdaC() }
        scope.item { aboutManagementItem() }
        scope.item { SettingsMenuItem(1, onAction) }
        scope.item { SettingsMenuItem(2, onAction) }
        scope.item { SettingsMenuItem(3, onAction) }
        scope.item { SettingsMenuItem(4, onAction) }
        scope.item { SettingsMenuItem(5, onAction) }
        scope.item { SettingsMenuItem(6, onAction) }

        // Without the banner flag, there is one fewer row before the theme row.
        if (showBanner)
            scope.item { SettingsMenuItem(7, onAction) }

        scope.item { SettingsItemLambda2(themeString, onAction, 1).invoke() }

        // The tail depends on login state: logged-in users get row 8 between spacers and the
        // others get a single divider.
        if (loggedIn) {
             scope.item { spacerLambdaA() }
             scope.item { spacerLambdaB() }
            scope.item { SettingsMenuItem(8, onAction) }
            scope.item { spacerLambdaC() }
        }
        else {
            scope.item { dividerLambdaD() }
        }
    }
}
