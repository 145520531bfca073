package app.theme

/**
 * Semantic primitive colors.
 */
data class SemanticPrimitiveColors(
    val criticalRed: ColorToken,
    val infoBlue: ColorToken,
    val successGreen: ColorToken,
    val warningYellow: ColorToken,
)
