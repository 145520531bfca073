/*
 * Builds the pieces of the settings list: a themed divider line, a bold section heading,
 * ready-made lazy-list item lambdas, and a header that either greets a signed-in user or invites
 * sign-in. The item lambdas are typed as LazyItemScope extensions, so a lazy list can take them
 * directly as item content; heading lambdas pass a string resource to settingsText, and divider
 * lambdas call divider. loginContent picks its branch from loggedIn alone. Colors and typography
 * come from the LocalAppColors and LocalAppTypography composition locals current where each piece
 * is composed.
 */
package app.settings.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import com.lorlevex.news.R

/**
 *
 * Compose UI components for the settings screen
 *
 */
@Composable
fun divider(modifier: Modifier = Modifier) {


    // 1dp line with 6dp vertical spacing around it
    Box(
        modifier = modifier.fillMaxWidth().padding(vertical = 6.dp).height(1.dp).background(
            colorResource(id = R.color.setting_divider_color),
        ),


        )
}

/**
 * Padding is applied at start, top and end but not the bottom, so the space under a heading comes
 * from the next item, for example a divider's 6dp. The copy keeps every other field of titleSmall
 * and changes only the weight.
 */
@Composable
fun settingsText(text: String, modifier: Modifier = Modifier) {


    Text(
        text = text,
        modifier = modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
        color = LocalAppColors.current.textPrimary,
        style = LocalAppTypography.current.titleSmall.copy(fontWeight = FontWeight.Bold),
    )
}

/**
 * The four divider lambdas hold the same no-argument divider() call, so they are interchangeable.
 * Heading lambdas resolve their text with stringResource at composition time, so the text follows
 * the current configuration.
 */
internal val dividerLambdaA: @Composable LazyItemScope.() -> Unit = { divider() }
internal val myAccountItem: @Composable LazyItemScope.() -> Unit = {
    settingsText(
        stringResource(R.string.setting_my_account),
    )
}
internal val dividerLambdaB: @Composable LazyItemScope.() -> Unit = { divider() }
internal val appSettingsItem: @Composable LazyItemScope.() -> Unit = {
    settingsText(
        stringResource(R.string.setting_app_settings),
    )
}
internal val dividerLambdaC: @Composable LazyItemScope.() -> Unit = { divider() }
internal val aboutManagementItem: @Composable LazyItemScope.() -> Unit = {
    settingsText(
        stringResource(R.string.msg_about_management),
    )
}
internal val dividerLambdaD: @Composable LazyItemScope.() -> Unit = { divider() }
/**
 * Fixed 12dp gap as its own list item, independent of the theme.
 */
internal val spacerLambdaA: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(12.dp)) }


/**
 * When loggedIn is true, null name, surname or email become empty strings; for example name "Ana"
 * with a null surname formats hi_user_name with "Ana" and "". onLoginClicked is attached only in
 * the logged-out branch, so it is never invoked while loggedIn is true.
 */
@Composable
fun loginContent(
    loggedIn: Boolean,
    name: String?,
    surname: String?,
    email: String?,
    onLoginClicked: () -> Unit,
) {

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Read once here so both branches share the same color set.
        val colors = LocalAppColors.current


        Spacer(modifier = Modifier.height(30.dp))


        if (loggedIn) {
            // The 24sp lineHeight is smaller than the 32sp font size, so wrapped lines of the
            // greeting sit closer together than the glyph height.
            Text(
                text = stringResource(id = R.string.hi_user_name, name ?: "", surname ?: ""),
                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.headline.copy(
                    fontSize = 32.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 24.sp,
                ),
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = email ?: "",
                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.bodySmall,
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
        else {
            Text(
                text = stringResource(R.string.welcome_to),
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.headline,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The tint recolors the logo with textPrimary, so it matches the surrounding text in
            // whichever theme colors are current.
            Image(
                painter = painterResource(id = R.drawable.title_logo),
                contentDescription = stringResource(R.string.epoch_times_welcome_description),
                modifier = Modifier.height(52.dp),
                colorFilter = ColorFilter.tint(colors.textPrimary),
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Modifier order matters here. The outer 16dp padding comes first, so the button is
            // inset from the edges. clip precedes background and clickable, so both the fill and
            // the press ripple follow the 6dp rounded corners. The inner padding comes after
            // clickable, so the 24dp by 16dp space is part of the colored, tappable area. Using
            // colors.background as the text color gives contrast against the primary fill.
            Text(
                text = stringResource(R.string.login_or_create_account),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                        .clip(RoundedCornerShape(6.dp)).background(colors.primary)
                        .clickable(role = Role.Button, onClick = onLoginClicked)
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                color = colors.background,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.labelLarge,

                )

            Spacer(modifier = Modifier.height(24.dp))
        }


    }

}
