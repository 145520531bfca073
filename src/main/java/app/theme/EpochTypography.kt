package app.theme

import androidx.compose.ui.text.TextStyle as k0_2

/**
 * Text styles of the theme, grouped by family.
 */
data class EpochTypography(
    // Body - Sans
    val bodySansLarge: k0_2,
    val bodySansMedium: k0_2,
    val bodySansSmall: k0_2,
    val bodySansLargeBold: k0_2,
    val bodySansLargeMedium: k0_2,
    val bodySansMediumBold: k0_2,
    val bodySansSmallBold: k0_2,
    // Body - Serif
    val bodySerifLarge: k0_2,
    val bodySerifMedium: k0_2,
    val bodySerifMediumWeight: k0_2,
    val bodySerifSmall: k0_2,
    // Buttons
    val buttonLarge: k0_2,
    val buttonMedium: k0_2,
    val buttonSmall: k0_2,
    // Labels
    val labelLarge: k0_2,
    val labelMedium: k0_2,
    val labelSmall: k0_2,
    // Captions
    val captionMedium: k0_2,
    val captionSmall: k0_2,
    val captionXS: k0_2,
    // Heading - Serif
    val headingSerifDisplay: k0_2,
    val headingSerif1: k0_2,
    val headingSerif2: k0_2,
    val headingSerif3: k0_2,
    val headingSerif4: k0_2,
    val headingSerif5: k0_2,
    val headingSerif6: k0_2,
    val headingSerif7: k0_2,
    // Heading - Sans
    val headingSansDisplay: k0_2,
    val headingSans1: k0_2,
    val headingSans2: k0_2,
    val headingSans3: k0_2,
    val headingSans4: k0_2,
    val headingSans5: k0_2,
    val headingSans6: k0_2,
    // Decorative - Title
    val decorativeTitleDisplay: k0_2,
    val decorativeTitle1: k0_2,
    val decorativeTitle2: k0_2,
    val decorativeTitle3: k0_2,
    val decorativeTitle4: k0_2,
    val decorativeTitle5: k0_2,
    val decorativeTitle6: k0_2,
    val decorativeTitle7: k0_2,
    // Decorative - Slab
    val decorativeSlabDisplay: k0_2,
    val decorativeSlab1: k0_2,
    val decorativeSlab2: k0_2,
    val decorativeSlab3: k0_2,
    val decorativeSlab4: k0_2,
    // Decorative - Light
    val decorativeLightDisplay: k0_2,
    val decorativeLight1: k0_2,
    val decorativeLight2: k0_2,
    val decorativeLight3: k0_2,
    val decorativeLight4: k0_2,
    val decorativeLight5: k0_2,
    val decorativeLight6: k0_2,
    val decorativeLight7: k0_2,
    val decorativeLight8: k0_2,
)
