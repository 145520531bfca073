/*
 * Renders the subscription part of settings as one column, calling onAction with a constant for
 * each tap. Users without a local purchase get store actions: subscribe, restore, and a sign-in
 * row when they have no account, plus a promo block when they do. Users with a local purchase get
 * one manage row instead. Its subtitle comes from the store flags and the ISO 8601 period,
 * followed by a store-specific hint.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.components.TitledActionButton
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import com.lorlevex.news.R

// ISO 8601 billing periods of a subscription
val monthlyPeriodRegex = "P\\d+M".toRegex()
/**
 * Both patterns are used with containsMatchIn, so a match anywhere counts. P1M and P12M read as
 * monthly, and P1Y reads as yearly. PT30M matches neither, because T follows P.
 */
val yearlyPeriodRegex = "P\\d+Y".toRegex()

/**
 * hasAccount and isLocalPurchase choose the layout, while isGooglePlay, isAppleStore and period
 * are read only when isLocalPurchase is true.
 */
@Composable
fun SubscriptionSection(hasAccount: Boolean, isLocalPurchase : Boolean, isGooglePlay: Boolean, isAppleStore: Boolean, period: String?, onAction: (Int) -> Unit) {
    val colors = LocalAppColors.current
    Column(modifier = Modifier.fillMaxWidth()) {
        // The promo block adds a full-width button that sends OpenSubscriptionPage, which is
        // separate from the SettingsSubscribe row further down.
        if (hasAccount && !isLocalPurchase)
        {
            Text(
                text = stringResource(R.string.login_without_subscription),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.body
            )
            Spacer(Modifier.height(24.dp))
            // Modifier order matters here. Clip and background come after the 16 dp outer padding
            // and before clickable, with the inner padding last. So the rounded, tappable area
            // includes the 24/14 dp inner padding but not the 16 dp margin.
            Text(
                text = stringResource(R.string.subscribe),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(colors.buttonPrimary)
                    .clickable(role = Role.Button) { onAction(OpenSubscriptionPage) }
                    .padding(horizontal = 24.dp, vertical = 14.dp),
                color = colors.background,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.button
            )
            Spacer(Modifier.height(36.dp))
        }
        settingsText(stringResource(R.string.subscription))
        if (!isLocalPurchase) {
            TitledActionButton(stringResource(R.string.subscribe), null) { onAction(SettingsSubscribe) }
            TitledActionButton(stringResource(R.string.restore_app_purchase), null) { onAction(RestoreAppPurchase) }
            // A non-local purchase shows either the promo block (with an account) or this row
            // (without one), never both.
            if (!hasAccount)
                TitledActionButton(stringResource(R.string.already_a_subscriber), null, subtitle = stringResource(R.string.setting_login)) { onAction(AlreadySubscriber) }
        } else {
            // Branches are checked in order. A purchase from neither store is labelled digital
            // whatever the period. Otherwise a monthly match wins over yearly, and a null or
            // unmatched period gives an empty subtitle. For example, Google Play with P12M shows
            // the monthly text.
            val subString = when {
                !isGooglePlay && !isAppleStore -> stringResource(R.string.digital)
                period != null && monthlyPeriodRegex.containsMatchIn(period) -> stringResource(R.string.monthly)
                period != null && yearlyPeriodRegex.containsMatchIn(period) -> stringResource(R.string.yearly)
                else -> ""
            }

            TitledActionButton(stringResource(R.string.setting_manage_subscription), null, subtitle = subString) {
                onAction(
                    ChangeSubscription
                )
            }
            // Google Play is checked first, so with both store flags set only the Android hint
            // appears, and with neither flag no hint is shown.
            if (isGooglePlay) {
                Text(
                    text = stringResource(R.string.manage_subscription_on_android),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = colors.textSecondary,
                    style = LocalAppTypography.current.body
                )
            } else if (isAppleStore) {
                Text(
                    text = stringResource(R.string.manage_subscription_on_ios),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = colors.textSecondary,
                    style = LocalAppTypography.current.body
                )
            }
        }
    }
}
