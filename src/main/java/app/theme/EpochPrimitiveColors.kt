/*
 * Bundles thirteen separately typed color groups into one value that can be passed around as a
 * whole.
 */
package app.theme

/**
 * As a data class, equality and hashing compare all groups, and copy can swap one group while
 * keeping the others.
 */
data class EpochPrimitiveColors(
    val base: BaseColors,
    val richBlack: RichBlackColors,
    val grayScale: GrayScaleColors,
    val blackAlpha: BlackAlphaColors,
    val whiteAlpha: WhiteAlphaColors,
    val sun: SunColors,
    val teal: TealColors,
    val crimson: CrimsonColors,
    val lavender: LavenderColors,
    val skyBlue: SkyBlueColors,
    val midnightBlue: MidnightBlueColors,
    val semantic: SemanticPrimitiveColors,
    val surface: SurfaceColors
)
