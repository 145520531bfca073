@file:JvmName("UiComponentsKt")

package app.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import app.theme.LocalAppColors
import app.theme.LocalAppTypography

import com.lorlevex.news.R

// The app's shared Compose components. Each keeps the parameter list that its callers pass in
// compiled form (a nullable modifier, then the composer and the changed flags).

/** A full-screen message with a retry button; text defaults to the network_error_msg string. */
@Composable
fun NetworkErrorView(onRetry: () -> Unit, modifier: Modifier?, text: String?) {
    val colors = LocalAppColors.current
    Column(
        modifier = (modifier ?: Modifier).fillMaxSize().background(colors.background, RectangleShape).padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text ?: stringResource(R.string.network_error_msg), color = colors.textPrimary, style = LocalAppTypography.current.body)
        // The same 16 used for the outer padding also sizes the gap between the message and the button.
        Spacer(Modifier.height(16.dp))
        Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(containerColor = colors.buttonPrimary)) {
            Text(stringResource(R.string.try_again))
        }
    }
}

/**
 * A 36 by 20 switch: the 14 thumb with a 3 inset slides from the start of the track to its end
 * when checked, so the checked offset is 36 − 14 − 3 = 19, the same 3 gap at either end.
 */
@Composable
fun EpochSwitch(checked: Boolean, modifier: Modifier?) {
    val thumbSize = 14f
    val inset = 3f
    val trackWidth = 36f
    val offset = animateDpAsState(if (checked) (trackWidth - thumbSize - inset).dp else inset.dp, label = "EpochSwitch")
    val trackColor = colorResource(if (checked) R.color.switch_checked_color else R.color.switch_track_background)
    Box(
        modifier = (modifier ?: Modifier).size(trackWidth.dp, 20.dp).background(trackColor, RoundedCornerShape(50)),
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            Modifier.offset(x = offset.value).size(thumbSize.dp)
                .background(Color.White, RoundedCornerShape(50))
                .border(1.dp, trackColor, RoundedCornerShape(50))
        )
    }
}

/** A dialog with the title and one radio row per option; choosing one reports it and closes. */
@Composable
fun OptionsDialog(title: String, options: List<*>, selected: Int, onOptionSelected: (Int) -> Unit, onDismissRequest: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onDismissRequest) { Text(stringResource(android.R.string.cancel)) }
        },
        title = { Text(title) },
        text = {
            Column {
                options.forEachIndexed { index, option ->
                    Row(
                        Modifier.fillMaxWidth().selectable(selected = index == selected, role = Role.RadioButton) {
                            onOptionSelected(index)
                            onDismissRequest()
                        }.padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = index == selected, onClick = null)
                        Spacer(Modifier.width(12.dp))
                        Text(option.toString())
                    }
                }
            }
        },
        containerColor = colorResource(R.color.windowBackground),
    )
}

/**
 * A full-width row with a title, an optional subtitle and, when enabled, a chevron. Without a
 * click handler the row is not clickable.
 */
@Composable
fun TitledActionButton(title: String, modifier: Modifier?, subtitle: String? = null, enabled: Boolean = true, onClick: (() -> Unit)?) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    Surface(onClick = onClick ?: {}, modifier = (modifier ?: Modifier).fillMaxWidth(), enabled = onClick != null, shape = RectangleShape, color = colors.background) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, color = colors.textPrimary, style = typography.body)
                if (subtitle != null) Text(subtitle, color = colors.textSecondary, style = typography.bodySmall)
            }
            if (enabled) Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = colors.textSecondary)
        }
    }
}

/** A row with a title and an EpochSwitch; the whole row toggles the switch. */
@Composable
fun CheckboxRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier?) {
    Row(
        modifier = (modifier ?: Modifier).fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, Modifier.weight(1f), color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.body)
        Spacer(Modifier.width(16.dp))
        EpochSwitch(checked, null)
    }
}

/** A full-screen progress spinner on the background colour. */
@Composable
fun EpochLoadingIndicator(modifier: Modifier?) {
    val colors = LocalAppColors.current
    Box(
        modifier = (modifier ?: Modifier).fillMaxSize().background(colors.background, RectangleShape).testTag("EpochLoadingIndicator"),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = colors.primary)
    }
}
