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
    companion object {
        @JvmStatic
        val Light = AppColors(
            primary = argb(0xFF1F4E8C), background = argb(0xFFFFFFFF), sheetBackground = argb(0xFFFFFFFF),
            cardBackground = argb(0xFFF4F5F7), iconBackground = argb(0xFFE6E8EB), textPrimary = argb(0xFF111111),
            textSecondary = argb(0xFF5F6368), border = argb(0xFFD0D3D8), accent = argb(0xFFC8102E),
            accentBackground = argb(0xFFFBE7EA), buttonPrimary = argb(0xFF1F4E8C), buttonSecondary = argb(0xFFE6E8EB),
            tabContainer = argb(0xFFFFFFFF), tabContent = argb(0xFF111111), tabIndicator = argb(0xFF1F4E8C),
        )

        @JvmStatic
        val Dark = AppColors(
            primary = argb(0xFF8AB4F8), background = argb(0xFF121212), sheetBackground = argb(0xFF1E1E1E),
            cardBackground = argb(0xFF242424), iconBackground = argb(0xFF2F2F2F), textPrimary = argb(0xFFF1F1F1),
            textSecondary = argb(0xFFB0B3B8), border = argb(0xFF3C3F43), accent = argb(0xFFFF6B6B),
            accentBackground = argb(0xFF3A1E22), buttonPrimary = argb(0xFF8AB4F8), buttonSecondary = argb(0xFF2F2F2F),
            tabContainer = argb(0xFF121212), tabContent = argb(0xFFF1F1F1), tabIndicator = argb(0xFF8AB4F8),
        )
    }
}

/** A Compose colour from a 32-bit ARGB value, packed the way Color packs sRGB. */
internal fun argb(value: Long): Color = Color((value.toULong() and 0xffffffffUL) shl 32)

/** Light to dark steps of one hue. */
data class Shades(val shade500: Color, val shade700: Color)

/** A hue used for one meaning, such as success. */
data class PaletteTone(val main: Shades)

/** The palette that LocalAppPalette gives: neutral greys and the success hue. */
data class AppPalette(val neutral: Shades, val success: PaletteTone) {
    companion object {
        @JvmStatic
        val Default = AppPalette(
            neutral = Shades(argb(0xFF8A8F98), argb(0xFF4A4F57)),
            success = PaletteTone(Shades(argb(0xFF34A853), argb(0xFF1E7E34))),
        )
    }
}
