/*
 * Maps the Material 3 default Typography onto the app's own style names, building Default once
 * from a fresh Typography().
 */
package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle

/** The text styles that the app's Compose screens read through LocalAppTypography. */
data class AppTypography(
    val headline: TextStyle,
    val titleSmall: TextStyle,
    val body: TextStyle,
    val bodyStyle: TextStyle,
    val bodySmall: TextStyle,
    val bodySansMedium: TextStyle,
    val label: TextStyle,
    val labelLarge: TextStyle,
    val labelMedium: TextStyle,
    val caption: TextStyle,
    val button: TextStyle,
) {
    companion object {
        @JvmStatic
        val Default: AppTypography = Typography().let {
            // Several names share one Material style: bodyStyle and bodySansMedium both get
            // bodyMedium, label and labelMedium both get labelMedium, and labelLarge and button
            // both get labelLarge.
            AppTypography(
                headline = it.headlineSmall, titleSmall = it.titleSmall, body = it.bodyLarge,
                bodyStyle = it.bodyMedium, bodySmall = it.bodySmall, bodySansMedium = it.bodyMedium,
                label = it.labelMedium, labelLarge = it.labelLarge, labelMedium = it.labelMedium,
                caption = it.labelSmall, button = it.labelLarge,
            )
        }
    }
}
