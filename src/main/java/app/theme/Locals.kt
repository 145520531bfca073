/*
 * Kotlin names for ThemeLocals' locals, so Kotlin screens read the same objects that
 * AppTheme.render provides.
 */
package app.theme

import androidx.compose.runtime.ProvidableCompositionLocal

val LocalAppColors: ProvidableCompositionLocal<AppColors> = ThemeLocals.LocalColors
val LocalAppTypography: ProvidableCompositionLocal<AppTypography> = ThemeLocals.LocalTypography
val LocalAppPalette: ProvidableCompositionLocal<AppPalette> = ThemeLocals.LocalPalette
