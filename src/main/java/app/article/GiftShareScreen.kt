/*
 * Renders the gift and share sheet in Compose from the state flow of GiftShareViewModel. content
 * turns the untyped callbacks of its compiled caller into typed lambdas and runs Sheet in the
 * caller's composer. Sheet reads the state, reports mode changes to the host and collects the view
 * model's event flow, which starts one intent per event. A launch that works records the gift. An
 * ActivityNotFoundException writes a message id into the state, and an AlertDialog shows that
 * message until the id is cleared.
 */
package app.article

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.util2.AppUtils
import com.lorlevex.news.R
import kotlinx.coroutines.flow.update

/**
 * The gift/share sheet that SharePopupFragment shows (ShareSheetLambda mode 1): the article title
 * with a close button and the Gift / Share switch, then by mode the gift count and the apps
 * (GIFT), the apps with the offer to gift the article while gifts remain (SHARE, GiftCard), or
 * the used-up notice (the limit modes, GiftCardContent). An app goes through
 * GiftShareViewModel.share, "More" through the system chooser, "Copy link" to the clipboard.
 * The intents that the view model sends start here, and a gift counts once its app opened; a
 * missing app leaves its message in the state until the dialog is closed.
 */
internal object GiftShareScreen {
    /** The compiled-form entry that ShareSheetLambda calls with its composer. */
    @Suppress("UNCHECKED_CAST")
    fun content(
        viewModel: GiftShareViewModel,
        onDismiss: Function0<*>,
        onModeChange: Function2<*, *, *>,
        onStartActivity: Function1<*, *>,
        onShowChooser: Function2<*, *, *>,
        composer: Composer,
        changed: Int,
    ) {
        // The typed lambdas are casts of the given functions, so a wrong argument type shows up
        // only when that callback is called. Invoking body as a (Composer, Int) function composes
        // Sheet straight into the caller's composer with its changed flags.
        val body: @Composable () -> Unit = {
            Sheet(
                viewModel,
                { onDismiss.invoke() },
                onModeChange as (ShareTarget, Boolean) -> Unit,
                onStartActivity as (Intent) -> Unit,
                onShowChooser as (Intent, String) -> Unit,
            )
        }
        (body as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    @Composable
    private fun Sheet(
        viewModel: GiftShareViewModel,
        onDismiss: () -> Unit,
        onModeChange: (ShareTarget, Boolean) -> Unit,
        onStartActivity: (Intent) -> Unit,
        onShowChooser: (Intent, String) -> Unit,
    ) {
        val context = LocalContext.current
        val state by viewModel.state.collectAsState()
        val downloadTitle = stringResource(R.string.download_title)
        val chooserTitle = stringResource(R.string.share_article_chooser)
        val colors = LocalAppColors.current
        val typography = LocalAppTypography.current
        // rememberUpdatedState lets the long-running collector below call the newest
        // onStartActivity without restarting when the caller passes a new lambda.
        val startActivity by rememberUpdatedState(onStartActivity)

        // The sheet's height follows the mode, and in SHARE whether the gift card shows as well.
        LaunchedEffect(state.mode, state.canGiftThisArticle) {
            // The effect is keyed on both values, so it runs again when either one changes. For
            // example, SHARE with canGiftThisArticle going from true to false reports twice.
            onModeChange(state.mode, state.canGiftThisArticle)
        }
        // The key is viewModel, so one collector runs per view model and is cancelled when Sheet
        // leaves the composition.
        LaunchedEffect(viewModel) {
            viewModel.eventFlow.collect { event ->
                try {
                    startActivity(event.intent)
                    // The gift is recorded only after startActivity returned without throwing, so
                    // a launch that fails never records it.
                    viewModel.recordGiftArticle(event.consumeGift)
                } catch (e: ActivityNotFoundException) {
                    // Only ActivityNotFoundException is caught. copy keeps every other state field
                    // and sets only the message id that the dialog below reads.
                    viewModel.state.update { it.copy(notInstalledStringResId = event.notInstalledStringResId) }
                }
            }
        }
        val notInstalled = state.notInstalledStringResId
        if (notInstalled != null) {
            // Both the OK button and a dismiss request clear the id, which removes the dialog on
            // the next composition.
            val close = { viewModel.state.update { it.copy(notInstalledStringResId = null) } }
            AlertDialog(
                onDismissRequest = close,
                confirmButton = { TextButton(onClick = close) { Text(stringResource(android.R.string.ok)) } },
                text = { Text(stringResource(notInstalled)) },
            )
        }
        // isGift is true only in GIFT mode. GIFT_LIMIT counts as not gift here.
        val isGift = state.mode == ShareTarget.GIFT
        // The text the link goes out with: the gift link in GIFT mode, else the plain one.
        val shareIntent = {
            if (isGift) AppUtils.createShareIntent(state.title, viewModel.args.link, downloadTitle)
            else AppUtils.createShareIntentPlain(state.title, viewModel.args.link)
        }
        val apps: @Composable () -> Unit = {
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The clipboard gets the EXTRA_TEXT of the same intent that "More" sends, so the
                // copied text follows the mode. If getSystemService returns null, nothing is
                // copied, but reload still runs.
                OutlinedButton(onClick = {
                    val clipboard = context.getSystemService(ClipboardManager::class.java)
                    clipboard?.setPrimaryClip(ClipData.newPlainText(state.title, shareIntent().getStringExtra(Intent.EXTRA_TEXT)))
                    viewModel.reload()
                }) {
                    // The label switches on state.copiedActive and not on the click itself.
                    Text(stringResource(if (state.copiedActive) R.string.share_copied else R.string.share_copy_link))
                }
                // There is one button per ShareApp entry, in the enum's declaration order.
                ShareApp.entries.forEach { app ->
                    OutlinedButton(onClick = { viewModel.share(app, downloadTitle) }) { Text(stringResource(app.labelResId)) }
                }
                // This path records the gift right after handing the intent to onShowChooser, with
                // isGift as the flag. It does not wait for an app to open, as the event collector
                // does.
                OutlinedButton(onClick = {
                    onShowChooser(shareIntent(), chooserTitle)
                    viewModel.recordGiftArticle(isGift)
                }) {
                    Text(stringResource(R.string.share_more))
                }
            }
        }
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(state.title, Modifier.weight(1f), color = colors.textPrimary, style = typography.headline, maxLines = 2)
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.share_close), tint = colors.textPrimary)
                }
            }
            // The Gift label is accented in GIFT and GIFT_LIMIT, and the Share label in every
            // other mode, so exactly one of the two is accented.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { viewModel.setMode(ShareTarget.GIFT) }) {
                    Text(stringResource(R.string.gift_article_title), color = if (isGift || state.mode == ShareTarget.GIFT_LIMIT) colors.accent else colors.textSecondary)
                }
                TextButton(onClick = { viewModel.setMode(ShareTarget.SHARE) }) {
                    Text(stringResource(R.string.share_article_chooser), color = if (isGift || state.mode == ShareTarget.GIFT_LIMIT) colors.textSecondary else colors.accent)
                }
            }
            Spacer(Modifier.height(16.dp))
            when (state.mode) {
                ShareTarget.GIFT -> {
                    // state.remaining is used twice: once as the count that picks the plural form,
                    // and once as the format argument. For example, remaining 1 picks the "one"
                    // form and prints 1.
                    Text(pluralStringResource(R.plurals.gift_share_remaining, state.remaining, state.remaining), color = colors.textPrimary, style = typography.body)
                    Spacer(Modifier.height(16.dp))
                    apps()
                }
                ShareTarget.SHARE -> {
                    apps()
                    // This card shows only in SHARE mode while the article can still be gifted.
                    // Tapping it switches to GIFT, and the change is reported to the host through
                    // the effect above.
                    if (state.canGiftThisArticle) {
                        GiftCard(
                            AnnotatedString(pluralStringResource(R.plurals.gift_share_remaining, state.remaining, state.remaining)),
                            colors.textPrimary,
                            colors.buttonPrimary,
                            colors.background,
                            { viewModel.setMode(ShareTarget.GIFT) },
                            typography.titleSmall,
                        )
                    }
                }
                // GIFT_LIMIT shows only the used-up notice, with no app buttons. SHARE_GIFT_LIMIT
                // keeps the apps row above the same notice.
                ShareTarget.GIFT_LIMIT -> GiftCardContent(AnnotatedString(stringResource(R.string.gift_share_used_up)), colors.textPrimary, typography.titleSmall)
                ShareTarget.SHARE_GIFT_LIMIT -> {
                    apps()
                    GiftCardContent(AnnotatedString(stringResource(R.string.gift_share_used_up)), colors.textPrimary, typography.titleSmall)
                }
            }
        }
    }
}
