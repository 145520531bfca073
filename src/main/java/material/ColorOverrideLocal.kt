package material

/** The key of the [ColorOverride] a parent provides. */
object ColorOverrideLocal {
    const val local = "color_override"
}
