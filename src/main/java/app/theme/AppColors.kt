/*
 * Holds the theme's colour values: two fixed AppColors sets, Light and Dark, and one AppPalette,
 * Default. AppTheme.render provides Dark when the system is in dark theme and Light otherwise, and
 * it provides the same Default palette in both cases. ThemeLocals falls back to Light and Default
 * when no AppTheme.render sits above a screen.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/** The colours that the app's Compose screens read through LocalAppColors. */
data class AppColors(
    val primary: Color,
    val background: Color,
    val sheetBackground: Color,
    val cardBackground: Color,
    val iconBackground: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val border: Color,
    val accent: Color,
    val accentBackground: Color,
    val buttonPrimary: Color,
    val buttonSecondary: Color,
    val tabContainer: Color,
    val tabContent: Color,
    val tabIndicator: Color,
) {
    /**
     * Each set is built once, when the companion is initialised, and AppTheme.render hands out
     * that same instance each time. Because AppColors is a data class, a changed variant can be
     * made with copy.
     */
    companion object {
        @JvmStatic
        val Light = AppColors(
            primary = Color(0xFF1F4E8C), background = Color(0xFFFFFFFF), sheetBackground = Color(0xFFFFFFFF),
            cardBackground = Color(0xFFF4F5F7), iconBackground = Color(0xFFE6E8EB), textPrimary = Color(0xFF111111),
            textSecondary = Color(0xFF5F6368), border = Color(0xFFD0D3D8), accent = Color(0xFFC8102E),
            accentBackground = Color(0xFFFBE7EA), buttonPrimary = Color(0xFF1F4E8C), buttonSecondary = Color(0xFFE6E8EB),
            tabContainer = Color(0xFFFFFFFF), tabContent = Color(0xFF111111), tabIndicator = Color(0xFF1F4E8C),
        )

        /**
         * AppTheme.render picks this set when isSystemInDarkTheme reports true; Java reads it
         * through getDark().
         */
        @JvmStatic
        val Dark = AppColors(
            primary = Color(0xFF8AB4F8), background = Color(0xFF121212), sheetBackground = Color(0xFF1E1E1E),
            cardBackground = Color(0xFF242424), iconBackground = Color(0xFF2F2F2F), textPrimary = Color(0xFFF1F1F1),
            textSecondary = Color(0xFFB0B3B8), border = Color(0xFF3C3F43), accent = Color(0xFFFF6B6B),
            accentBackground = Color(0xFF3A1E22), buttonPrimary = Color(0xFF8AB4F8), buttonSecondary = Color(0xFF2F2F2F),
            tabContainer = Color(0xFF121212), tabContent = Color(0xFFF1F1F1), tabIndicator = Color(0xFF8AB4F8),
        )
    }
}

/** Light to dark steps of one hue. */
data class Shades(val shade500: Color, val shade700: Color)

/** A hue used for one meaning, such as success. */
data class PaletteTone(val main: Shades)

/** The palette that LocalAppPalette gives: neutral greys and the success hue. */
data class AppPalette(val neutral: Shades, val success: PaletteTone) {
    /**
     * The palette has a single set, so the neutral greys and success hue stay the same in light
     * and dark theme.
     */
    companion object {
        @JvmStatic
        val Default = AppPalette(
            neutral = Shades(Color(0xFF8A8F98), Color(0xFF4A4F57)),
            success = PaletteTone(Shades(Color(0xFF34A853), Color(0xFF1E7E34))),
        )
    }
}
