/*
 * Builds an article share sheet in Jetpack Compose, with gift-sharing messages, a row of share
 * targets and copy and share buttons, plus two helpers that add UTM query parameters to a link.
 * ShareSheetContent is the stateful entry point: it reads uiState from SharePopupViewModel, turns
 * the gift count and limit strings into bold-marked AnnotatedStrings, and passes plain values and
 * lambdas to the stateless ShareCard. Taps go back up as calls on the view model. Its results come
 * back through its events flow, which ShareSheetContent turns into a clipboard write, a caller
 * callback or a system chooser. The smaller composables take their colours from the app theme
 * locals and keep no state beyond remembered scroll positions and the option list.
 */
package app.article

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import app.designsystem.AppTheme
import app.theme.LocalAppColors
import app.theme.LocalAppPalette
import app.theme.LocalAppTypography
import com.lorlevex.news.R

/**
 * One tappable share target: a 48dp circle in the theme's icon background holding a 24dp tinted
 * icon, then 8dp of space and a caption label. The whole column is the click target, so a tap on
 * the label counts as well.
 */
@Composable
fun ShareItem(
    iconRes: Int,
    label: String,
    labelColor: Color,
    iconTint: Color,
    onClick: () -> Unit,
) {
    val iconBackground = LocalAppColors.current.iconBackground
    Column(
        modifier = Modifier.clickable(onClick = onClick),
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(iconBackground, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = iconTint,
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = label,
            color = labelColor,
            style = LocalAppTypography.current.caption,
        )
    }
}

/**
 * Horizontally scrolling row of eight share targets in a fixed order, where each item reports its
 * own ShareOption through onShare. Only CopyLink reacts to copied. When copied is true it swaps to
 * the copied icon and label and tints both with the success palette's shade700. Otherwise it uses
 * the same secondary label colour and primary icon colour as the other items.
 */
@Composable
fun ShareActionRow(
    copied: Boolean,
    onShare: (ShareOption) -> Unit,
) {
    val scrollState = rememberScrollState()
    // Remembered without keys, so the list is built once while this row stays in composition and
    // the order stays the same across recompositions.
    val options = remember {
        listOf(
            ShareOption.CopyLink,
            ShareOption.Facebook,
            ShareOption.X,
            ShareOption.Truth,
            ShareOption.LinkedIn,
            ShareOption.Telegram,
            ShareOption.Email,
            ShareOption.More,
        )
    }
    val textPrimary = LocalAppColors.current.textPrimary
    val textSecondary = LocalAppColors.current.textSecondary
    val copiedColor = LocalAppPalette.current.success.main.shade700
    Row(
        modifier = Modifier
            .horizontalScroll(scrollState)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Every branch passes the loop's own option back, so a click reports the same target that
        // was drawn.
        options.forEach { option ->
                when (option) {
                    ShareOption.CopyLink -> ShareItem(
                        iconRes = if (copied) R.drawable.ic_share_copied else R.drawable.ic_share_copy_text,
                        label = if (copied) stringResource(R.string.share_copied) else stringResource(R.string.share_copy_link),
                        labelColor = if (copied) copiedColor else textSecondary,
                        iconTint = if (copied) copiedColor else textPrimary,
                        onClick = { onShare(option) },
                    )
                    ShareOption.Facebook -> ShareItem(
                        iconRes = R.drawable.ic_share_facebook,
                        label = stringResource(R.string.share_facebook),
                        labelColor = textSecondary,
                        iconTint = textPrimary,
                        onClick = { onShare(option) },
                    )
                    ShareOption.X -> ShareItem(
                        iconRes = R.drawable.ic_share_x,
                        label = stringResource(R.string.share_x),
                        labelColor = textSecondary,
                        iconTint = textPrimary,
                        onClick = { onShare(option) },
                    )
                    ShareOption.Truth -> ShareItem(
                        iconRes = R.drawable.ic_share_truth,
                        label = stringResource(R.string.share_truth),
                        labelColor = textSecondary,
                        iconTint = textPrimary,
                        onClick = { onShare(option) },
                    )
                    ShareOption.LinkedIn -> ShareItem(
                        iconRes = R.drawable.ic_share_linkedin,
                        label = stringResource(R.string.share_linkedin),
                        labelColor = textSecondary,
                        iconTint = textPrimary,
                        onClick = { onShare(option) },
                    )
                    ShareOption.Telegram -> ShareItem(
                        iconRes = R.drawable.ic_share_telegram,
                        label = stringResource(R.string.share_telegram),
                        labelColor = textSecondary,
                        iconTint = textPrimary,
                        onClick = { onShare(option) },
                    )
                    ShareOption.Email -> ShareItem(
                        iconRes = R.drawable.ic_share_email,
                        label = stringResource(R.string.share_email),
                        labelColor = textSecondary,
                        iconTint = textPrimary,
                        onClick = { onShare(option) },
                    )
                    ShareOption.More -> ShareItem(
                        iconRes = R.drawable.ic_share_more,
                        label = stringResource(R.string.share_more),
                        labelColor = textSecondary,
                        iconTint = textPrimary,
                        onClick = { onShare(option) },
                    )
                }
        }
    }
}

/**
 * Shows the given string in a platform TextView at full width and a fixed 200dp height. factory
 * creates the view once, and update reruns when url changes and replaces the text, so a new url
 * reuses the existing view.
 */
@Composable
fun ShareLinkSheet(url: String) {
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
        update = { view -> view.text = url },
    )
}

@Composable
fun ShareDivider(color: Color) {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp),
    ) {
        drawRect(color)
    }
}

/**
 * Bordered card with a styled message and a small accent arrow badge at the end; the whole inner
 * row, padding included, is clickable. The text takes weight 1f, so long messages wrap and the
 * 24dp badge keeps its space at the trailing edge.
 */
@Composable
fun ShareMessageCard(
    text: AnnotatedString,
    onClick: () -> Unit,
) {
    val textColor = LocalAppColors.current.textPrimary
    val borderColor = LocalAppColors.current.border
    val accent = LocalAppColors.current.accent
    val accentBackground = LocalAppColors.current.accentBackground
    val style = shareTextStyle()
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = LocalAppColors.current.cardBackground),
        border = BorderStroke(1.dp, borderColor),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = textColor,
                style = style,
            )
            Spacer(Modifier.width(12.dp))
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(accentBackground, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = accent,
                )
            }
        }
    }
}

/**
 * Same card look as ShareMessageCard, but with text only and no click handling; ShareCard uses it
 * for the gift-limit notice.
 */
@Composable
fun ShareNoticeCard(text: AnnotatedString) {
    val textColor = LocalAppColors.current.textPrimary
    val borderColor = LocalAppColors.current.border
    val style = shareTextStyle()
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = LocalAppColors.current.cardBackground),
        border = BorderStroke(1.dp, borderColor),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(16.dp),
            color = textColor,
            style = style,
        )
    }
}

/**
 * Header row of the sheet: chooses an icon and title from target, then shows a close button that
 * calls onClick. Gift and GiftArticleUsed share the gift icon. ShareArticle and GifArticle share
 * the copy-text icon and the share title. GiftArticleUsed gets its own all-used title.
 */
@Composable
fun GiftShareRow(
    target: ShareTarget,
    onClick: () -> Unit,
) {
    val tint = LocalAppColors.current.textPrimary
    val titleStyle = shareTextStyle()
    // Both when blocks are used as values, so each must list every ShareTarget; adding a target
    // means adding a branch to each of them.
    val iconRes = when (target) {
        ShareTarget.Gift -> R.drawable.ic_gift_sharing
        ShareTarget.ShareArticle -> R.drawable.ic_share_copy_text
        ShareTarget.GifArticle -> R.drawable.ic_share_copy_text
        ShareTarget.GiftArticleUsed -> R.drawable.ic_gift_sharing
    }
    val titleRes = when (target) {
        ShareTarget.Gift -> R.string.gift_article_title
        ShareTarget.ShareArticle -> R.string.share_article_title
        ShareTarget.GifArticle -> R.string.share_article_title
        ShareTarget.GiftArticleUsed -> R.string.all_gift_articles_used_title
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = tint,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(titleRes),
            modifier = Modifier.weight(1f),
            color = tint,
            style = titleStyle,
        )
        IconButton(onClick = onClick) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                tint = tint,
            )
        }
    }
}

@Composable
fun ShareSheetContent(
    viewModel: SharePopupViewModel,
    onDismiss: () -> Unit,
    onGiftsClick: (ShareTarget, Int) -> Unit,
    onLinkClick: (String) -> Unit,
    onCheckedToggle: (ShareOption, String) -> Unit,
) {
    val context = LocalContext.current
    val copyLinkLabel = stringResource(R.string.share_copy_link)
    val downloadTitle = stringResource(R.string.download_title)
    val chooserTitle = stringResource(R.string.share_article_chooser)
    // Collecting the state makes this function recompose on every uiState change, and the messages
    // below are derived again from the new values.
    val state by viewModel.uiState.collectAsState()
    // rememberUpdatedState lets the long-running event collector below call the latest callbacks
    // without restarting when the caller passes new lambdas.
    val currentOnLinkClick by rememberUpdatedState(onLinkClick)
    val currentOnCheckedToggle by rememberUpdatedState(onCheckedToggle)

    // Runs on first composition and again whenever target or remaining changes, reporting the pair
    // to the caller; a recomposition with an unchanged pair does not fire it again.
    LaunchedEffect(state.target, state.remaining) {
        onGiftsClick(state.target, state.remaining)
    }

    // Keyed on viewModel, so the collector starts once and keeps running until this leaves
    // composition or a different view model is passed in. context and the string labels are
    // captured when the collector starts.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is ShareEvent.CopyLink -> {
                    // getSystemService may return null, hence the safe call. Without a clipboard
                    // the copy is skipped, but currentOnLinkClick still runs.
                    val clipboard = context.getSystemService(ClipboardManager::class.java)
                    clipboard?.setPrimaryClip(ClipData.newPlainText(copyLinkLabel, event.url))
                    currentOnLinkClick(event.url)
                }
                is ShareEvent.OpenApp -> currentOnCheckedToggle(event.option, event.url)
                is ShareEvent.ShowChooser -> {
                    // A plain-text send intent carrying only the URL, wrapped in the system
                    // chooser titled chooserTitle so the user picks the receiving app.
                    val sendIntent = Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, event.url)
                    context.startActivity(Intent.createChooser(sendIntent, chooserTitle))
                }
            }
        }
    }

    // The dialog is shown for as long as the state holds an error resource. Dismissing asks the
    // view model to clear it, and the dialog goes away once a state with null arrives.
    val errorMessageRes = state.errorMessageRes
    if (errorMessageRes != null) {
        ShareErrorDialog(
            message = stringResource(errorMessageRes),
            onDismiss = { viewModel.clearError() },
        )
    }

    val remaining = state.remaining
    // remaining is passed twice: first to select the plural form, then as the format argument
    // inside that form.
    val countStr = pluralStringResource(R.plurals.gift_articles_remaining, remaining, remaining)
    // The marker is passed as the format argument, so the formatted template comes back with the
    // marker where the count belongs.
    val template = stringResource(R.string.gift_share_message, "__COUNT__")
    // Split the message around the placeholder so the count can be shown in bold.
    val idx = template.indexOf("__COUNT__")
    // Example: a template of "Share __COUNT__ now" gives before "Share " and after " now". If the
    // marker is missing, idx is -1, before is the whole template and after is empty, so the bold
    // count is appended at the end.
    val before = if (idx >= 0) template.substring(0, idx) else template
    val after = if (idx >= 0) template.substring(idx + "__COUNT__".length) else ""
    // Keyed on template and countStr; before and after are both derived from template, so these
    // two keys cover every input to the builder.
    val giftMessage = remember(template, countStr) {
        buildAnnotatedString {
            append(before)
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(countStr) }
            append(after)
        }
    }

    val limitBold = stringResource(R.string.gift_limit_reached_bold)
    val limitText = stringResource(R.string.gift_limit_reached_message)
    // Bolds only the first occurrence of limitBold inside limitText; if it is not found, the
    // message is returned unstyled. Example: with limitText "You reached your limit today" and
    // limitBold "your limit", boldIndex is 12, so characters 12 to 22 are bold.
    val limitMessage = remember(limitText) {
        val boldIndex = limitText.indexOf(limitBold)
        if (boldIndex < 0) {
            AnnotatedString(limitText)
        } else {
            buildAnnotatedString {
                append(limitText.substring(0, boldIndex))
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(limitBold) }
                append(limitText.substring(boldIndex + limitBold.length))
            }
        }
    }

    // The lambda passed as onCheckedToggle only forwards the option and the download title to the
    // view model. The caller's own onCheckedToggle runs later, when an OpenApp event comes back
    // through the collector.
    ShareCard(
        target = state.target,
        title = state.title,
        imageUrl = state.imageUrl,
        giftMessage = giftMessage,
        limitMessage = limitMessage,
        copyActive = state.copiedActive,
        onDismiss = onDismiss,
        onShareLink = { viewModel.onShareLinkClick() },
        onCopy = { viewModel.onCopyClick() },
        onCheckedToggle = { option -> viewModel.onShareOptionClick(option, downloadTitle) },
    )
}

/**
 * Stateless sheet body: a bordered surface with rounded top corners that fills the space it is
 * given and scrolls its column vertically. From top to bottom it shows the header, title, link
 * text, an optional gift card, a divider, the share row, a second divider, then the copy and more
 * buttons. onShareLink is wired to both the gift message card and the second button.
 */
@Composable
fun ShareCard(
    target: ShareTarget,
    title: String,
    imageUrl: String,
    giftMessage: AnnotatedString,
    limitMessage: AnnotatedString,
    copyActive: Boolean,
    onDismiss: () -> Unit,
    onShareLink: () -> Unit,
    onCopy: () -> Unit,
    onCheckedToggle: (ShareOption) -> Unit,
) {
    val sheetBackground = AppTheme.colors.sheetBackground
    val textPrimary = AppTheme.colors.textPrimary
    val textSecondary = AppTheme.colors.textSecondary
    val shareButtonColor = AppTheme.colors.buttonSecondary
    val copyButtonColor = AppTheme.colors.buttonPrimary
    // The border is a fixed 35% black whatever the theme colours are.
    val borderColor = Color.Black.copy(alpha = 0.35f)
    val scrollState = rememberScrollState()
    // Lets the sheet's scrolling cooperate with a hosting View-based bottom sheet.
    val nestedScrollInterop = rememberNestedScrollInteropConnection()
    val cornerRadius = 20.dp
    val contentPadding = 16.dp
    // The two dividers use different neutral shades and alphas, so the lines above and below the
    // share row differ in contrast.
    val topDividerColor = LocalAppPalette.current.neutral.shade500.copy(alpha = 0.28f)
    val bottomDividerColor = LocalAppPalette.current.neutral.shade700.copy(alpha = 0.2f)
    val titleStyle = shareTextStyle()
    val shape = RoundedCornerShape(
        topStart = cornerRadius,
        topEnd = cornerRadius,
        bottomEnd = 0.dp,
        bottomStart = 0.dp,
    )
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .border(1.dp, borderColor, shape),
        shape = shape,
        color = sheetBackground,
        tonalElevation = 0.dp,
    ) {
        // nestedScroll sits outside verticalScroll, so it acts as the scroll parent and receives
        // the column's nested scroll deltas. The vertical padding reuses cornerRadius, giving 20dp
        // top and bottom.
        Column(
            modifier = Modifier
                .nestedScroll(nestedScrollInterop)
                .verticalScroll(scrollState)
                .padding(horizontal = contentPadding, vertical = cornerRadius),
            verticalArrangement = Arrangement.spacedBy(contentPadding),
        ) {
            GiftShareRow(target = target, onClick = onDismiss)
            Text(
                text = title,
                color = textPrimary,
                style = titleStyle,
            )
            ShareLinkSheet(url = imageUrl)
            // Only Gift and GiftArticleUsed add a card. ShareArticle and GifArticle show nothing
            // between the link text and the first divider.
            when (target) {
                ShareTarget.Gift -> ShareMessageCard(text = giftMessage, onClick = onShareLink)
                ShareTarget.GiftArticleUsed -> ShareNoticeCard(text = limitMessage)
                else -> Unit
            }
            ShareDivider(color = topDividerColor)
            ShareActionRow(copied = copyActive, onShare = onCheckedToggle)
            ShareDivider(color = bottomDividerColor)
            Button(
                onClick = onCopy,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = copyButtonColor,
                    contentColor = textPrimary,
                ),
            ) {
                Text(text = stringResource(R.string.share_copy_link), style = titleStyle)
            }
            Button(
                onClick = onShareLink,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = shareButtonColor,
                    contentColor = textSecondary,
                ),
            ) {
                Text(text = stringResource(R.string.share_more), style = titleStyle)
            }
        }
    }
}

/**
 * Modal dialog with the message and an OK button. The OK button and the dialog's own dismiss
 * requests, such as back press or an outside tap, all call onDismiss.
 */
@Composable
fun ShareErrorDialog(
    message: String,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(12.dp)) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = message)
                TextButton(onClick = onDismiss) {
                    Text(text = stringResource(android.R.string.ok))
                }
            }
        }
    }
}

/**
 * Replaces every occurrence of the first origin string in url with the second, then appends the
 * utm_source and utm_campaign query parameters. A blank url skips the replacement and is parsed as
 * it is, so the result still carries the parameters. appendQueryParameter adds a parameter rather
 * than replacing one, so a url that already has utm_source ends up with two.
 */
fun addAppShareUtm(url: String): String {
    val base = url
        .takeIf { it.isNotBlank() }
        ?.replace(
            oldValue = "https://www.news.example",
            newValue = "https://link.news.example/mkt_app",
        )
        ?: url
    // Source is appended before campaign, and Uri.Builder encodes both values.
    return Uri.parse(base).buildUpon().appendQueryParameter("utm_source", "ref_share")
        .appendQueryParameter("utm_campaign", "app-cc").build().toString()
}

/**
 * Same origin swap as addAppShareUtm, but it appends only utm_source, with a different value and
 * no campaign.
 */
fun addAndShareUtm(url: String): String {
    val base = url
        .takeIf { it.isNotBlank() }
        ?.replace(
            oldValue = "https://www.news.example",
            newValue = "https://link.news.example/mkt_app",
        )
        ?: url
    return Uri.parse(base).buildUpon().appendQueryParameter("utm_source", "andshare").build().toString()
}

/**
 * Shared 20sp headline style used for titles, card text and button labels. Reading
 * LocalAppTypography is why it must be called from composition.
 */
@Composable
fun shareTextStyle(): TextStyle = LocalAppTypography.current.headline.copy(fontSize = 20.sp)
